import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The game's progress and its settings. The settings are a small table of strings kept in the
 * record store "settings"; row 0 is the sound option, "Yes" or "No" in column 1.
 */
public final class GameBoard {

    // 1 shows a new screen
    public static byte state = 0;

    public static int level = 1;
    public static int timeLeft = 0;
    public static int lives = 4;
    public static int points = 0;
    public static int bonus = 0;
    public static int total = 0;
    public static int totalScore = 0;

    public static String[][] settings = {{"Sound", "Yes"}};

    /**
     * reads the settings from the record store; without a store the defaults stay
     */
    public static final void load()
    {
        try
        {
            DataInputStream in = readRecord("settings");
            for(int i = 0; in != null && i < settings.length; i++)
                for(int j = 0; j < settings[i].length; j++)
                    settings[i][j] = in.readUTF();
        }
        catch(Exception ex)
        {
            System.out.println("can't load the settings: " + ex);
        }
    }

    public static final String readSetting(int row, int col)
    {
        return settings[row][col];
    }

    /**
     * changes one setting and saves the table at once
     */
    public static final void writeSetting(int row, int col, String value)
    {
        settings[row][col] = value;
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for(int i = 0; i < settings.length; i++)
                for(int j = 0; j < settings[i].length; j++)
                    out.writeUTF(settings[i][j]);
            writeRecord("settings", bytes.toByteArray());
        }
        catch(Exception ex)
        {
            System.out.println("can't save the settings: " + ex);
        }
    }

    /**
     * the progress goes back to a new game's
     */
    public static final void reset()
    {
        level = 1;
        totalScore = 0;
    }

    /**
     * frees every cell of GameSet.Map, so no patrol of an earlier level stays on the grid
     */
    public static final void resetState()
    {
        for(int i = GameSet.Map.length - 1; i >= 0; i--)
            for(int j = GameSet.Map[i].length - 1; j >= 0; j--)
                GameSet.Map[i][j] = -6;
    }

    public static final void nextLevel()
    {
        level++;
    }

    /**
     * the one record of the named store, or null while the store is empty
     */
    static final DataInputStream readRecord(String name) throws Exception
    {
        RecordStore store = RecordStore.openRecordStore(name, true);
        byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
        store.closeRecordStore();
        return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
    }

    /**
     * writes the one record of the named store
     */
    static final void writeRecord(String name, byte[] data) throws Exception
    {
        RecordStore store = RecordStore.openRecordStore(name, true);
        if(store.getNumRecords() > 0)
            store.setRecord(1, data, 0, data.length);
        else
            store.addRecord(data, 0, data.length);
        store.closeRecordStore();
    }
}
