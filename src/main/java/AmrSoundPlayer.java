/*
 * Loads an audio resource into memory and plays it once through the device Sound class. loadSound
 * has to run before play: until a resource has been read, sound stays null and play does nothing.
 */
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class AmrSoundPlayer {
	
	public byte [] audioData = null;
	
	public Sound sound = null;
	
	public AmrSoundPlayer() {	
	}
	
	public final void loadSound (String resID) {
		audioData = readResource(resID);
		if (audioData != null) {
			sound = new Sound(audioData, Sound.FORMAT_WAV );
		}		
	}
	
	public final void play() {
		if (sound != null) {
			sound.play(1);  // 1 => play once
		}	
	}
	
	
	public final byte[] readResource(String id) {
		  InputStream stream = null;
		  byte [] buffer;
		  try {
		   // The path is built from the jar root, so loadSound("hit") reads /hit.amr.
		   stream = this.getClass().getResourceAsStream("/" + id + ".amr");
		   if (stream == null) {
		    System.err.println("not found " + id);
		   }
		   int ch;
		   ByteArrayOutputStream data = new ByteArrayOutputStream();
		   // Copies byte by byte until read returns -1 at end of stream.
		   while ((ch = stream.read()) >= 0) {
		    data.write(ch);
		   }
		   buffer = data.toByteArray();
		  }
		  catch (Exception e) {
		   buffer = null;
		   System.err.println("Exception at readResource "+e.toString());
		   
		  }
		  finally {
		   try {
		    if (stream != null) stream.close();
		   }
		   catch (Exception e) {}
		  }
		  return buffer;

		 }
	
	
	
}
