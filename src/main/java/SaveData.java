/*
 * Keeps the game's settings and current play state in memory and copies them to and from a record
 * store named "Brainy" as 57 records, one per value, with IDs 1 to 57. save writes every record:
 * it overwrites them by ID when at least 57 exist, and otherwise rebuilds the store and appends
 * them in ID order. load reads them back by ID, and if the store holds fewer than 57 it resets a
 * few flags and calls save instead. Booleans are stored as one byte, 0 or 1, numbers as their
 * decimal text, and arrays as raw bytes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

class SaveData {
	public boolean soundOn;

	/**
	 * Cleared by clearFlags; neither save nor load reads or writes it.
	 */
	public boolean dirty;

	public volatile boolean checked;

	public boolean vibrationOn;

	public boolean tutorialDone;

	public boolean hardMode;

	public int score;

	/**
	 * Starts at 100 and is not among the saved records.
	 */
	public int health = 100;

	public int coins;

	public int timer;

	public int moves;

	public int hits;

	public int stage;

	public byte speed;

	public byte direction;

	public byte spare;

	public byte lastKey;

	public byte colorIndex;

	public byte tileType;

	public byte rowCount;

	public byte colCount;

	public byte shape;

	public byte rotation;

	/**
	 * Twelve rows of 18 cells; save flattens it row by row into record 21 of 216 bytes.
	 */
	public byte[][] board = new byte[12][18];

	public byte cursorX;

	public byte cursorY;

	public byte cursorZ;

	public int totalTime;

	public int elapsed;

	public int maxTurns = 14;

	public int turnCount = 0;

	public byte difficulty;

	public byte mode;

	public byte[] inventory = new byte[12];

	public byte selected;

	public byte pending;

	public byte[] history = new byte[12];

	public byte phase;

	public byte subPhase;

	public byte tick;

	byte[] headerBytes = new byte[4];

	byte[] footerBytes = new byte[4];

	byte[] tableA = new byte[8];

	byte[] tableB = new byte[8];

	byte[] tableC = new byte[10];

	byte[] tableD = new byte[10];

	byte[] tableE = new byte[5];

	byte volume;

	/**
	 * After load this holds the six-entry array returned by loadFlags.
	 */
	boolean[] unlocked = new boolean[5];

	byte xpLevel;

	byte gold;

	byte rank;

	byte lives;

	byte progress;

	int gameTime;

	public boolean autoSave;

	public boolean showHints;

	public boolean muted;

	public boolean fastMode;

	public byte[] checksum = new byte[4];

	public byte[] signature = new byte[4];

	/**
	 * Set by save from the record count. When true, writeRecord and saveFlags append, so only the
	 * call order decides each record's ID.
	 */
	public boolean newStore;

	/**
	 * Serialises the first rsIndex flags with writeBoolean, one byte each, into a single record
	 * that is appended or written at ID counter, as newStore decides. flags must hold at least
	 * rsIndex entries. Any failure is dropped without notice.
	 */
	public void saveFlags(RecordStore rs, boolean[] flags, int rsIndex,
			int counter) {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bout);
			for (int i = 0; i < rsIndex; i++) {
				dos.writeBoolean(flags[i]);
			}
			byte[] data = bout.toByteArray();
			if (this.newStore) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(counter, data, 0, data.length);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts from six true values and overwrites the first flagsCount of them with the bytes of
	 * record counter. If the record is missing or too short, or flagsCount exceeds six, reading
	 * stops at the failure and the entries not yet read stay true.
	 */
	public boolean[] loadFlags(RecordStore rs, int flagsCount, int counter) {
		boolean[] flags = { true, true, true, true, true, true };
		try {
			byte[] raw = rs.getRecord(counter);
			ByteArrayInputStream bais = new ByteArrayInputStream(raw);
			DataInputStream dis = new DataInputStream(bais);
			for (int i = 0; i < flagsCount; i++) {
				flags[i] = dis.readBoolean();
			}
			dis.close();
			bais.close();
		} catch (Exception e) {
		}
		return flags;
	}

	/**
	 * In append mode index is ignored and the store assigns the next ID, so writing in order 1, 2,
	 * 3... into an empty store yields those IDs. Otherwise the record with ID index is replaced.
	 * Errors are swallowed, so a failed write leaves no trace.
	 */
	public void writeRecord(RecordStore rs, byte[] data, int index) {
		try {
			if (this.newStore) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(index, data, 0, data.length);
			}
		} catch (RecordStoreNotFoundException e) {
		} catch (Exception e) {
		}
	}

	public void save() {
		byte[] array = new byte[1];
		byte[] boardData = new byte[216];
		try {
			RecordStore brainyRs = RecordStore.openRecordStore("Brainy", true);
			int numRecords = brainyRs.getNumRecords();
			// an incomplete store is emptied, so its records are appended again from ID 1
			if (numRecords >= 57) {
				this.newStore = false;
			} else {
				this.newStore = true;
				brainyRs.closeRecordStore();
				RecordStore.deleteRecordStore("Brainy");
				brainyRs = RecordStore.openRecordStore("Brainy", true);
			}
			// Each flag goes in as one byte, 1 for true and 0 for false, through the shared
			// one-byte array.
			if (!this.soundOn)
				array[0] = 0;
			else
				array[0] = 1;
			writeRecord(brainyRs, array, 1);
			// Numbers are stored as decimal text: lives of 3 becomes the single byte of "3", and a
			// score of 1250 the four bytes of "1250". load parses them back.
			byte[] livesData = String.valueOf(this.lives).getBytes();
			writeRecord(brainyRs, livesData, 2);
			if (this.vibrationOn)
				array[0] = 1;
			else
				array[0] = 0;
			writeRecord(brainyRs, array, 3);
			if (this.tutorialDone)
				array[0] = 1;
			else
				array[0] = 0;
			writeRecord(brainyRs, array, 4);
			if (this.hardMode)
				array[0] = 1;
			else
				array[0] = 0;
			writeRecord(brainyRs, array, 5);
			writeRecord(brainyRs, String.valueOf(this.score).getBytes(), 6);
			writeRecord(brainyRs, String.valueOf(this.coins).getBytes(), 7);
			writeRecord(brainyRs, String.valueOf(this.timer).getBytes(), 8);
			writeRecord(brainyRs, String.valueOf(this.moves).getBytes(), 9);
			writeRecord(brainyRs, String.valueOf(this.hits).getBytes(), 10);
			writeRecord(brainyRs, String.valueOf(this.stage).getBytes(), 11);
			writeRecord(brainyRs, String.valueOf(this.speed).getBytes(), 12);
			writeRecord(brainyRs, String.valueOf(this.direction).getBytes(), 13);
			writeRecord(brainyRs, String.valueOf(this.lastKey).getBytes(), 14);
			writeRecord(brainyRs, String.valueOf(this.colorIndex).getBytes(),
					15);
			writeRecord(brainyRs, String.valueOf(this.tileType).getBytes(), 16);
			writeRecord(brainyRs, String.valueOf(this.rowCount).getBytes(), 17);
			writeRecord(brainyRs, String.valueOf(this.colCount).getBytes(), 18);
			writeRecord(brainyRs, String.valueOf(this.shape).getBytes(), 19);
			writeRecord(brainyRs, String.valueOf(this.rotation).getBytes(), 20);
			// Flattens the board row-major, so cell [i][j] lands at i * 18 + j; cell [1][2]
			// becomes byte 20.
			int idx = 0;
			for (int i = 0; i < 12; i++) {
				for (int j = 0; j < 18; j++) {
					boardData[idx] = this.board[i][j];
					idx++;
				}
			}
			writeRecord(brainyRs, boardData, 21);
			writeRecord(brainyRs, String.valueOf(this.cursorX).getBytes(), 22);
			writeRecord(brainyRs, String.valueOf(this.cursorY).getBytes(), 23);
			writeRecord(brainyRs, String.valueOf(this.cursorZ).getBytes(), 24);
			writeRecord(brainyRs, String.valueOf(this.totalTime).getBytes(), 25);
			writeRecord(brainyRs, String.valueOf(this.elapsed).getBytes(), 26);
			writeRecord(brainyRs, String.valueOf(this.turnCount).getBytes(), 27);
			writeRecord(brainyRs, String.valueOf(this.maxTurns).getBytes(), 28);
			writeRecord(brainyRs, String.valueOf(this.difficulty).getBytes(),
					29);
			writeRecord(brainyRs, String.valueOf(this.mode).getBytes(), 30);
			// Arrays are stored as raw bytes, at whatever length they currently have.
			writeRecord(brainyRs, this.inventory, 31);
			writeRecord(brainyRs, String.valueOf(this.selected).getBytes(), 32);
			writeRecord(brainyRs, String.valueOf(this.pending).getBytes(), 33);
			writeRecord(brainyRs, this.history, 34);
			writeRecord(brainyRs, String.valueOf(this.phase).getBytes(), 35);
			writeRecord(brainyRs, String.valueOf(this.subPhase).getBytes(), 36);
			writeRecord(brainyRs, String.valueOf(this.tick).getBytes(), 37);
			writeRecord(brainyRs, this.headerBytes, 38);
			writeRecord(brainyRs, this.footerBytes, 39);
			writeRecord(brainyRs, this.tableA, 40);
			writeRecord(brainyRs, this.tableB, 41);
			writeRecord(brainyRs, this.tableC, 42);
			writeRecord(brainyRs, this.tableD, 43);
			writeRecord(brainyRs, this.tableE, 44);
			writeRecord(brainyRs, String.valueOf(this.volume).getBytes(), 45);
			// Record 46 is built by saveFlags rather than writeRecord.
			saveFlags(brainyRs, this.unlocked, this.unlocked.length, 46);
			writeRecord(brainyRs, String.valueOf(this.xpLevel).getBytes(), 47);
			writeRecord(brainyRs, String.valueOf(this.gold).getBytes(), 48);
			writeRecord(brainyRs, String.valueOf(this.rank).getBytes(), 49);
			if (!this.autoSave)
				array[0] = 0;
			else
				array[0] = 1;
			writeRecord(brainyRs, array, 50);
			if (!this.showHints)
				array[0] = 0;
			else
				array[0] = 1;
			writeRecord(brainyRs, array, 51);
			if (!this.muted)
				array[0] = 0;
			else
				array[0] = 1;
			writeRecord(brainyRs, array, 52);
			if (!this.fastMode)
				array[0] = 0;
			else
				array[0] = 1;
			writeRecord(brainyRs, array, 53);
			writeRecord(brainyRs, this.checksum, 54);
			writeRecord(brainyRs, this.signature, 55);
			writeRecord(brainyRs, String.valueOf(this.gameTime).getBytes(), 56);
			writeRecord(brainyRs, String.valueOf(this.progress).getBytes(), 57);
			// Any exception skips the remaining writes and this close, and is not reported.
			brainyRs.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Fills the fields from records 1 to 57 in ID order. A store with fewer than 57 records is
	 * treated as missing: sound and vibration are switched off and save rebuilds the store from
	 * the current fields. The first record that fails to read or parse stops loading; fields
	 * already read keep their new values and the rest keep their old ones.
	 */
	public void load() {
		RecordStore brainyRs = null;
		try {
			brainyRs = RecordStore.openRecordStore("Brainy", true);
			int numRecords = brainyRs.getNumRecords();
			if (numRecords < 57) {
				brainyRs.closeRecordStore();
				clearFlags();
				save();
				return;
			}
			byte[] soundRaw = brainyRs.getRecord(1);
			// Only a stored 1 counts as true; any other first byte gives false, and an empty
			// record throws and ends loading.
			if (soundRaw[0] == 1)
				this.soundOn = true;
			else
				this.soundOn = false;
			byte[] livesRaw = brainyRs.getRecord(2);
			// Text numbers are parsed back; non-numeric text, or a value outside the byte range,
			// throws and ends loading.
			this.lives = Byte.parseByte(new String(livesRaw));
			byte[] vibRaw = brainyRs.getRecord(3);
			if (vibRaw[0] == 1)
				this.vibrationOn = true;
			else
				this.vibrationOn = false;
			byte[] tutRaw = brainyRs.getRecord(4);
			if (tutRaw[0] == 1)
				this.tutorialDone = true;
			else
				this.tutorialDone = false;
			byte[] hardRaw = brainyRs.getRecord(5);
			if (hardRaw[0] == 1)
				this.hardMode = true;
			else
				this.hardMode = false;
			byte[] scoreRaw = brainyRs.getRecord(6);
			this.score = Integer.parseInt(new String(scoreRaw));
			byte[] coinsRaw = brainyRs.getRecord(7);
			this.coins = Integer.parseInt(new String(coinsRaw));
			byte[] timerRaw = brainyRs.getRecord(8);
			this.timer = Integer.parseInt(new String(timerRaw));
			byte[] movesRaw = brainyRs.getRecord(9);
			this.moves = Integer.parseInt(new String(movesRaw));
			byte[] hitsRaw = brainyRs.getRecord(10);
			this.hits = Integer.parseInt(new String(hitsRaw));
			byte[] stageRaw = brainyRs.getRecord(11);
			this.stage = Integer.parseInt(new String(stageRaw));
			byte[] speedRaw = brainyRs.getRecord(12);
			this.speed = Byte.parseByte(new String(speedRaw));
			byte[] dirRaw = brainyRs.getRecord(13);
			this.direction = Byte.parseByte(new String(dirRaw));
			byte[] keyRaw = brainyRs.getRecord(14);
			this.lastKey = Byte.parseByte(new String(keyRaw));
			byte[] colorRaw = brainyRs.getRecord(15);
			this.colorIndex = Byte.parseByte(new String(colorRaw));
			byte[] tileRaw = brainyRs.getRecord(16);
			this.tileType = Byte.parseByte(new String(tileRaw));
			byte[] rowRaw = brainyRs.getRecord(17);
			this.rowCount = Byte.parseByte(new String(rowRaw));
			byte[] colRaw = brainyRs.getRecord(18);
			this.colCount = Byte.parseByte(new String(colRaw));
			byte[] shapeRaw = brainyRs.getRecord(19);
			this.shape = Byte.parseByte(new String(shapeRaw));
			byte[] rotRaw = brainyRs.getRecord(20);
			this.rotation = Byte.parseByte(new String(rotRaw));
			byte[] boardRaw = brainyRs.getRecord(21);
			// Rebuilds the grid row-major from as many bytes as the record holds: byte 20 goes to
			// row 1, column 2, because c wraps to 0 after 18.
			int r = 0;
			int c = 0;
			for (int i = 0; i < boardRaw.length; i++) {
				this.board[r][c] = boardRaw[i];
				c++;
				if (c >= 18) {
					c = 0;
					r++;
				}
			}
			byte[] cxRaw = brainyRs.getRecord(22);
			this.cursorX = Byte.parseByte(new String(cxRaw));
			byte[] cyRaw = brainyRs.getRecord(23);
			this.cursorY = Byte.parseByte(new String(cyRaw));
			byte[] czRaw = brainyRs.getRecord(24);
			this.cursorZ = Byte.parseByte(new String(czRaw));
			byte[] totalTimeRaw = brainyRs.getRecord(25);
			this.totalTime = Integer.parseInt(new String(totalTimeRaw));
			byte[] elapsedRaw = brainyRs.getRecord(26);
			this.elapsed = Integer.parseInt(new String(elapsedRaw));
			byte[] turnRaw = brainyRs.getRecord(27);
			this.turnCount = Integer.parseInt(new String(turnRaw));
			byte[] maxTurnRaw = brainyRs.getRecord(28);
			this.maxTurns = Integer.parseInt(new String(maxTurnRaw));
			byte[] diffRaw = brainyRs.getRecord(29);
			this.difficulty = Byte.parseByte(new String(diffRaw));
			byte[] modeRaw = brainyRs.getRecord(30);
			this.mode = Byte.parseByte(new String(modeRaw));
			// Raw byte records replace the arrays outright, so each array's length becomes that of
			// the stored record.
			this.inventory = brainyRs.getRecord(31);
			byte[] selRaw = brainyRs.getRecord(32);
			this.selected = Byte.parseByte(new String(selRaw));
			byte[] pendRaw = brainyRs.getRecord(33);
			this.pending = Byte.parseByte(new String(pendRaw));
			this.history = brainyRs.getRecord(34);
			byte[] phaseRaw = brainyRs.getRecord(35);
			this.phase = Byte.parseByte(new String(phaseRaw));
			byte[] subRaw = brainyRs.getRecord(36);
			this.subPhase = Byte.parseByte(new String(subRaw));
			byte[] tickRaw = brainyRs.getRecord(37);
			this.tick = Byte.parseByte(new String(tickRaw));
			this.headerBytes = brainyRs.getRecord(38);
			this.footerBytes = brainyRs.getRecord(39);
			this.tableA = brainyRs.getRecord(40);
			this.tableB = brainyRs.getRecord(41);
			this.tableC = brainyRs.getRecord(42);
			this.tableD = brainyRs.getRecord(43);
			this.tableE = brainyRs.getRecord(44);
			byte[] volRaw = brainyRs.getRecord(45);
			this.volume = Byte.parseByte(new String(volRaw));
			// Record 46 is decoded as booleans, one per byte.
			this.unlocked = loadFlags(brainyRs, this.unlocked.length, 46);
			byte[] xpRaw = brainyRs.getRecord(47);
			this.xpLevel = Byte.parseByte(new String(xpRaw));
			byte[] goldRaw = brainyRs.getRecord(48);
			this.gold = Byte.parseByte(new String(goldRaw));
			byte[] rankRaw = brainyRs.getRecord(49);
			this.rank = Byte.parseByte(new String(rankRaw));
			byte[] aslRaw = brainyRs.getRecord(50);
			if (aslRaw[0] == 1)
				this.autoSave = true;
			else
				this.autoSave = false;
			byte[] as2Raw = brainyRs.getRecord(51);
			if (as2Raw[0] == 1)
				this.showHints = true;
			else
				this.showHints = false;
			byte[] as3Raw = brainyRs.getRecord(52);
			if (as3Raw[0] == 1)
				this.muted = true;
			else
				this.muted = false;
			byte[] as4Raw = brainyRs.getRecord(53);
			if (as4Raw[0] == 1)
				this.fastMode = true;
			else
				this.fastMode = false;
			this.checksum = brainyRs.getRecord(54);
			this.signature = brainyRs.getRecord(55);
			byte[] gameTimeRaw = brainyRs.getRecord(56);
			this.gameTime = Integer.parseInt(new String(gameTimeRaw));
			byte[] progRaw = brainyRs.getRecord(57);
			this.progress = Byte.parseByte(new String(progRaw));
			brainyRs.closeRecordStore();
		} catch (Exception e) {
			// Closes the store after a failure. If the open call itself failed, brainyRs is still
			// null and the inner catch absorbs the resulting exception.
			try {
				brainyRs.closeRecordStore();
			} catch (Exception closed) {
			}
		}
	}

	public void resetProgress() {
		this.score = 0;
		this.stage = 0;
	}

	/**
	 * load calls this when the store is incomplete, just before save writes these values out.
	 */
	public void clearFlags() {
		this.vibrationOn = false;
		this.soundOn = false;
		this.dirty = false;
	}
}
