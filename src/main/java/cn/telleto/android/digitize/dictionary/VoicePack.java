package cn.telleto.android.digitize.dictionary;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.FileManagerTool;

/**
 * One downloaded voice pack (the offline sound file of its language, read by LocalSoundParser).
 * The pack is opened on first use and stays open until release().
 */
public final class VoicePack {
	private final String language;
	private LocalSoundParser parser = null;

	public VoicePack(String language) {
		this.language = language;
	}

	/**
	 * The pack file of the language (b, u or z) among the offline sounds, or null when it is not
	 * there.
	 */
	public final String getSoundPath() {
		String name = null;
		if ("z".equals(language)) {
			name = "wjs_sc32-ce";
		} else if ("u".equals(language)) {
			name = "wjs_sc32-ec_us";
		} else if ("b".equals(language)) {
			name = "wjs_sc32-ec_uk";
		}
		return name == null ? null : FileManagerTool.resolveFilePath(name + ".audio", 8);
	}

	/**
	 * Opens the pack when it is not open; false when the file is missing or not a valid pack.
	 */
	public final synchronized boolean isAvailable() {
		if (parser == null) {
			String path = getSoundPath();
			try {
				LocalSoundParser opened = new LocalSoundParser();
				if (path != null && opened.open(path)) {
					parser = opened;
				}
			} catch (Exception e) {
				AppLog.logThrowable("VoicePack", e);
			}
		}
		return parser != null;
	}

	/**
	 * Writes the word's sound from the pack to the sound folder and returns that file, or null
	 * when the pack does not hold the word.
	 */
	public final synchronized String lookup(String word) {
		byte[] sound = isAvailable() ? parser.lookupWord(word) : null;
		if (sound == null) {
			return null;
		}
		return FileManagerTool.saveBytesToFile(FileManagerTool.getSoundDir() + language + "_" + word + ".mp3", sound);
	}

	public final synchronized void release() {
		if (parser != null) {
			parser.close();
			parser = null;
		}
	}
}
