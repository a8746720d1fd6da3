/*
 * Keeps an eight-entry high-score table with names, stores it with two sound flags and a capped
 * play count in one record-store record, and draws it on a full-screen canvas. loadScores fills
 * the arrays from the stored record, and saveScores writes only while the static dirty flag is
 * set. handleCommand takes a key bitmask, updates the left soft-key action, and then shows the
 * table, leaves for the menu or a new game, or builds a game-over form. A background thread
 * animates one character of the highlighted row while the canvas is shown.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class ScoreCanvas extends FullCanvas implements Runnable
{
	public static int playCount = 1;
	public static Image background;
	public int charIndex = 0;
	/**
	 * -1 means no record yet, so saveScores adds one and keeps the returned ID.
	 */
	public int recordId = -1;
	/**
	 * Sorted highest first; entry i pairs with names[i], and insertScore keeps both arrays in
	 * step.
	 */
	public final long[] scores =
	{
		650, 600, 550, 500, 450, 400, 350, 300
	};
	public final String[] names =
	{
		"Kate", "Victor", "John", "Alex", "Lori", "Damir", "Diana", "Don"
	};
	
	public int keyMask = 0;
	/**
	 * Row to highlight, or -1 for none; paint and run both read it.
	 */
	public int rank;
	public long pendingScore;
	public TextField nameField;
	public String playerName = "Player";
	/**
	 * Set by loading, inserting and sound toggling, and cleared only after a successful write.
	 */
	public static boolean dirty;
	
	public byte leftAction = -1;
	public byte rightAction = -1;
	
	public static final String[] rankLabels =
	{
		"HIGHEST", "#2", "#3", "#4", "#5", "#6", "#7", "#8"
	};
	public final char[] suffixes =
	{
		'K', 'M', 'G'
	};
	
	public ScoreCanvas()
	{
		// The animation thread starts with the object and loops while Phat_Cash.instance is
		// non-null.
		new Thread(this).start();
	}
		
	public final void loadScores()
	throws Exception
	{
		RecordStore store = null;
		try
		{
			store = RecordStore.openRecordStore("pcv17650", true);
			if (store.getNumRecords() != 0)
			{
				// The last record is taken as next ID minus one, so a next ID of 2 reads record 1.
				recordId = store.getNextRecordID();
				if (recordId > 0) recordId--;
				
				byte[] data = store.getRecord(recordId);
				if (data != null)
				{
					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(bais);
					
					// Read order must match saveScores: eight long and UTF pairs, two booleans,
					// then the int.
					for (int i = 0; i < 8; i++)
					{
						scores[i] = dis.readLong();
						names[i] = dis.readUTF();
					}
					Phat_Cash.soundOn = dis.readBoolean();
					Phat_Cash.soundReady = dis.readBoolean();
					playCount = dis.readInt();
					// The count rises by one per load and stops at 5, and each rise marks the data
					// for saving.
					if (playCount < 5)
					{
						playCount++;
						dirty = true;
					}
					
					return;
				}
			}
			else
			{
				// An empty store has nothing to read, so the defaults are marked to be written as
				// the first record.
				dirty = true;
			}
		}
		finally
		{
			// Closing in finally also covers the early return after a successful read.
			if (store != null) store.closeRecordStore();
		}
	}
		
	public final void saveScores()
	{
		if (dirty)
		{
			RecordStore recordStore = null;
			try
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				
				for (int i = 0; i < 8; i++)
				{
					dos.writeLong(scores[i]);
					dos.writeUTF(names[i]);
				}
				dos.writeBoolean(Phat_Cash.soundOn);
				dos.writeBoolean(Phat_Cash.soundReady);
				dos.writeInt(playCount);
				
				recordStore = RecordStore.openRecordStore("pcv17650", true);
				
				byte[] data = baos.toByteArray();
				// recordId is still -1 when no record was loaded, so the first save adds a record
				// and later saves overwrite it.
				if (recordId == -1)
				{
					recordId = recordStore.addRecord(data, 0, data.length);
				}
				else
				{
					recordStore.setRecord(recordId, data, 0, data.length);
				}
				
				dos.close();
				baos.close();
				
				// Reached only when writing succeeded; an exception leaves dirty set so the next
				// call retries.
				dirty = false;
			}
			catch (Exception ex) {}
			try
			{
				if (recordStore != null)
					recordStore.closeRecordStore();
			}
			catch (Exception ex) {}
		}
	}
	
	public final void handleCommand(int keys)
	{
		int keyBit;
		//4095: store the pending score without showing the form.
		if (keys == 4095)
		{
			// The score moves into pendingScore and is zeroed so it is inserted only once.
			pendingScore = Game.score;
			Game.score = 0;
			insertScore();
			saveScores();
			return;
		}
		//0: the entered name was confirmed.
		if (keys == 0)
		{
			// Line breaks become spaces and ends are trimmed; a blank name returns without
			// inserting or saving.
			playerName = nameField.getString().replace('\n', ' ').trim();
			if (playerName.length() == 0) return;
			insertScore();
		}
		else
		{
			rank = -1;
			if (keyMask != keys) //Not the same key as last time.
			{
				//Get the keys that have changed.
				int changedKeys = keyMask ^ keys;
				keyMask ^= changedKeys; //For next time.
				
				keyBit = 1;
				// Bits 0 to 8 set leftAction to the bit index and bit 9 sets 11; a release clears
				// leftAction only if that key set it.
				for (byte i = 0; i < 10; i++)
				{
					if ((changedKeys & keyBit) != 0) //If this key changed.
					{
						if ((keys & keyBit) != 0)
						{
							if (i == 9)
							{
								leftAction = 11;
							}
							else
							{
								leftAction = i;
							}
						}
						else
						{
							if (leftAction == (i == 9 ? 11 : i)) leftAction = -1;
						}
					}
					keyBit <<= 1;
				}
				keyMask = keys; //For next time.
			}
		}
		
		if (keyMask == 4 || keys == 0) //Show the score table again.
		{
			Phat_Cash.display.setCurrent(this);
		}
		else
		{
			// findRank reads Game.score, so it must run before the score is zeroed.
			rank = findRank();
			
			pendingScore = Game.score;
			Game.score = 0;
			
			// With no ranking score, mask 1536 opens the main menu and any other mask with 0x400
			// set starts a new game; neither path saves.
			if (rank == -1)
			{
				if (keys == 1536)
				{
					Phat_Cash.display.setCurrent(Phat_Cash.mainMenu);
					return;
				}
				else if ((keys & 0x400) != 0)
				{
					Phat_Cash.gameScreen.newGame();
					return;
				}
			}
			
			if (Phat_Cash.instance != null)
			{
				Phat_Cash.fromMainMenu = true;
				
				Form form = new Form("GAME OVER");
				
				StringBuffer stringBuffer = new StringBuffer("Score: ").append(pendingScore);
				if (rank == -1)
				{
					stringBuffer.append("\nTry again!");
					
					nameField = null;
					
					form.addCommand(Phat_Cash.okCommand);
				}
				else
				{
					stringBuffer.append("\nThis is the ").append(rankLabels[rank]).append(" score!\nEnter your name:");
					
					// Limited to 8 characters and prefilled with the last name entered.
					nameField = new TextField(null, playerName, 8, TextField.ANY);
					
					form.addCommand(Phat_Cash.continueCommand);
					form.addCommand(Phat_Cash.cancelCommand);
				}
				
				form.append(stringBuffer.toString());
				if (nameField != null)
				{
					form.append(nameField);
				}
				
				form.setCommandListener(Phat_Cash.instance);
				
				Phat_Cash.display.setCurrent(form);
			}
		}
		
		saveScores();
	}
	
	public final int findRank()
	{
		// With the defaults and a score of 520, i falls from 7 to 3 because 520 beats 350 through
		// 500 but not 550, giving label "#4"; a score equal to the last entry does not rank.
		if (Game.score > scores[7])
		{
			int i = 7;
			while (i > 0 && Game.score > scores[i - 1]) i--;
			return i;
		}
		else
		{
			return -1;
		}
	}
	
	public final int insertScore()
	{
		if (pendingScore > scores[7])
		{
			int i = 7;
			// Each lower entry shifts down one place, dropping the old last entry.
			while (i > 0 && pendingScore > scores[i - 1])
			{
				scores[i] = scores[i - 1];
				names[i] = names[i - 1];
				i--;
			}
			scores[i] = pendingScore;
			names[i] = playerName;
			// Clearing pendingScore stops a second call from inserting the same score again.
			pendingScore = 0;
			
			dirty = true;
			
			return i;
		}
		else
		{
			return -1;
		}
	}
	
	public final void showNotify()
	{
		// Restarts the highlight from the first character each time the canvas appears.
		charIndex = 0;
		
		Phat_Cash.playSound(1);
	}
	
	public final void hideNotify()
	{
		Phat_Cash.sounds[1].stop();
	}
	
	public final void keyPressed(int keyCode)
	{
		switch (keyCode)
		{
			case -6:
				Phat_Cash.nextScreen = leftAction;
				Phat_Cash.instance.navigate();
				break;
			case -7:
				Phat_Cash.nextScreen = rightAction;
				Phat_Cash.instance.navigate();
				break;
			case KEY_POUND:
				// The sound flag is part of the saved record, so toggling it marks the data dirty.
				dirty = true;
				
				Phat_Cash.soundOn = !Phat_Cash.soundOn;
				if (!Phat_Cash.soundOn) Phat_Cash.stopSounds();
				break;
		}
	}
	
	public final void paint(Graphics graphics)
	{
		String str;
		graphics.setClip(0, 0, 176, 208);
		graphics.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Phat_Cash.smallFont);
		for (int i = 0; i < 8; i++)
		{
			if (i == rank)
			{
				graphics.setColor(255, 0, 0);
				// The current character is drawn again one pixel above and below its place in the
				// name.
				int xOffset = graphics.getFont().substringWidth(names[i], 0, charIndex);
				char currentChar = names[i].charAt(charIndex);
				for (int dy = -1; dy <= 1; dy++)
				{
					if (dy != 0) graphics.drawChar(currentChar, 5 + xOffset, 18 * i + 44 + dy, Graphics.LEFT | Graphics.TOP);
				}
			}
			if (i != rank)
			{
				drawShadowedString(graphics, names[i], 5, 18 * i + 44, Graphics.LEFT | Graphics.TOP);
			}
			else
			{
				graphics.drawString(names[i], 5, 18 * i + 44, Graphics.LEFT | Graphics.TOP);
			}
			long val = 1;
			str = null;
			// Divides by powers of 1000 until the quotient is under 1000, so 1500000 gives
			// "$1500K" and then "$1M"; at most three suffixes are used.
			for (int j = 0; j < 4; j++)
			{
				str = "$" + (scores[i] / val);
				if (j != 0) str += suffixes[j - 1];
				if (scores[i] / val < 1000) break;
				val *= 1000;
			}
			if (i != rank)
			{
				drawShadowedString(graphics, str, 171, 18 * i + 44, Graphics.RIGHT | Graphics.TOP);
			}
			else
			{
				graphics.drawString(str, 171, 18 * i + 44, Graphics.RIGHT | Graphics.TOP);
			}
		}
		Game.drawSoftKeys(graphics, leftAction, rightAction);
	}
	
	public final void drawShadowedString(Graphics graphics, String str, int x, int y, int anchor)
	{
		// A white copy is drawn one pixel down and right first, then black on top at the given
		// point.
		for (int dx = 1; dx >= 0; dx--)
		{
			if (dx == 0)
			{
				graphics.setColor(0, 0, 0);
			}
			else
			{
				graphics.setColor(0xFFFFFF);
			}
			graphics.drawString(str, x + dx, y + dx, anchor);
		}
	}
	
	public final void run()
	{
		while (Phat_Cash.instance != null)
		{
			try
			{
				if (rank != -1 && isShown())
				{
					Thread.sleep(50);
					// The index wraps at the name length in the same store, so that charAt in paint
					// stays in range.
					charIndex = (charIndex + 1) % names[rank].length();
					repaint();
					serviceRepaints();
				}
				else
				{
					// Polls slowly while no row is ranked or the canvas is hidden; exceptions are
					// caught so the loop keeps running.
					Thread.sleep(500);
				}
			}
			catch (Exception ex) {}
		}
	}
}
