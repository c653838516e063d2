import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The patrols' grid and the top-10 table. Map is [row][col]: a negative cell is free, a positive
 * one holds a patrol. The table is kept in the record store "scores", best first.
 */
public final class GameSet {

    public static byte[][] Map = new byte[10][10];

    public static int[] scores = new int[10];
    public static String[] names = new String[10];

    // every cell starts free, and the table is read before it is shown or saved into
    static
    {
        GameBoard.resetState();
        loadScores();
    }

    /**
     * reads the table from its record store; without a store it is empty
     */
    public static final void loadScores()
    {
        for(int i = 0; i < 10; i++)
        {
            scores[i] = 0;
            names[i] = "-";
        }
        try
        {
            DataInputStream in = GameBoard.readRecord("scores");
            for(int i = 0; in != null && i < 10; i++)
            {
                scores[i] = in.readInt();
                names[i] = in.readUTF();
            }
        }
        catch(Exception ex)
        {
            System.out.println("can't load the scores: " + ex);
        }
    }

    /**
     * puts GameBoard.totalScore with the name into its place, above the equal scores, the lowest
     * falls off, and saves the table
     */
    public static final void saveScore(String name)
    {
        int place = 10;
        while(place > 0 && GameBoard.totalScore >= scores[place - 1])
            place--;
        if(place == 10)
            return;
        for(int i = 9; i > place; i--)
        {
            scores[i] = scores[i - 1];
            names[i] = names[i - 1];
        }
        scores[place] = GameBoard.totalScore;
        names[place] = name;
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for(int i = 0; i < 10; i++)
            {
                out.writeInt(scores[i]);
                out.writeUTF(names[i]);
            }
            GameBoard.writeRecord("scores", bytes.toByteArray());
        }
        catch(Exception ex)
        {
            System.out.println("can't save the scores: " + ex);
        }
    }
}
