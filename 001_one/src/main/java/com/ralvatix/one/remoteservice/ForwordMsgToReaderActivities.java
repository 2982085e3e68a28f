/*
 * Routes text commands from a remote service to the document viewers on the device, choosing each
 * target by the short class name of the activity on top. Commands that carry a content file name
 * are first resolved by fileDecrypter. It checks the name against the content directory, looks up
 * the file's encryption status and key in a content provider, and writes a decrypted copy into
 * app-private storage. It returns a path or one of the markers "filenotfound" and "error", and the
 * message is rewritten before being sent as the "message" extra of a PPT or PDF viewer intent. PDF
 * launches go through a main-thread Handler so they can wait until a close broadcast has taken
 * effect. The first getInstance call must pass an Activity, and static fields keep the last
 * decrypted file so a repeated request for the same name can skip decryption.
 */
package com.ralvatix.one.remoteservice;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dfoe.one.master.utility.ParamDefaults;
import com.dfoe.one.master.utility.Utilities;
import com.ralvatix.one.decrypter.ApiCrypter;
import com.ralvatix.one.master.contentprovider.db.MasterDB;
import com.ralvatix.one.master.student.ContentActivity;
import com.ralvatix.one.master.student.HomeScreen;
import com.ralvatix.one.reader.ppt.PPTReaderActivity;
import com.ralvatix.one.utilities.StudentDataHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ForwordMsgToReaderActivities {

	/**
	 * Set only by the first getInstance call; later calls return the existing object and keep this
	 * context for the life of the process.
	 */
	private static Context context;

	/**
	 * Also used as a marker: the ppt and pdf branches test whether a message begins with this
	 * exact text to decide between closing and launching a viewer, so those literals must stay
	 * identical to it.
	 */
	final private String CANT_OPEN_FILE = "File transfer incomplete, request the teacher to share again !";

	private static final String APPSOLUT_INTENT_ACTION_BIND_MESSAGE_SERVICE = "intent.action.customAction";

	/**
	 * Assigned once and never reset, so every caller shares one handler, one set of cached paths
	 * and the first context.
	 */
	private static ForwordMsgToReaderActivities forwordMsgToReaderActivitiesObj = null;

	/**
	 * Built inside runOnUiThread so it dispatches on the main looper; when called off the UI
	 * thread the Runnable is posted, so the field can still be null just after the constructor
	 * returns.
	 */
	private ForwardMessageToReaderTaskHandler mForwardMessageToReaderTaskHandler;

	private String fileType = null;

	/**
	 * Name last passed to fileDecrypter; that method reads this field and its parameter
	 * interchangeably.
	 */
	private String fileName;

	/**
	 * Last resolved source path; when the same encrypted name is requested again and no decrypted
	 * copy is cached, its directory is reused for the path.
	 */
	private String sourceFilePath = null;

	private static StudentDataHandler studentDataHandler;

	private ApiCrypter apiCrypter;

	private static MasterDB localDB;

	/**
	 * Static cache of the last decrypted output; fileDecrypter returns it directly when
	 * ContentActivity.encryptedFileName matches the requested name, and clears it for unencrypted
	 * content or names that fail the directory check.
	 */
	private static File decryptedFile;

	private ForwordMsgToReaderActivities(Context context) {
		// The cast throws for a non-Activity context, and the catch swallows it, so the handler is
		// only created when an Activity is passed.
		try {
			((Activity) context).runOnUiThread(new Runnable() {

				public void run() {
					mForwardMessageToReaderTaskHandler = new ForwardMessageToReaderTaskHandler();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Once an instance exists, mcontext is ignored; only the first call stores a context and takes
	 * a snapshot of HomeScreen.masterDB.
	 */
	public static ForwordMsgToReaderActivities getInstance(Context mcontext) {
		if (forwordMsgToReaderActivitiesObj != null)
			return forwordMsgToReaderActivitiesObj;
		context = mcontext;
		localDB = HomeScreen.masterDB;
		forwordMsgToReaderActivitiesObj = new ForwordMsgToReaderActivities(
				context);
		return forwordMsgToReaderActivitiesObj;
	}

	/**
	 * The outer catch swallows every exception, including ArrayIndexOutOfBoundsException when a
	 * file message has fewer colon fields than its branch reads.
	 */
	public void sendMessageToService(String message) {
		try {
			Log.i("AIDLReader", "sendToMessageService:" + message);
			// An empty result, returned when the top task can't be read, matches none of the
			// class-name comparisons below.
			String startActivity = getTopActivityStackName();
			// Control messages are forwarded unchanged to whichever viewer is on top; when neither
			// viewer is on top, launchCoolReader only logs them.
			if (message.startsWith("LOCK") || message.startsWith("pulse")
					|| message.startsWith("handraise")
					|| message.startsWith("DND:")
					|| message.startsWith("projection:")
					|| message.startsWith("force_dis")
					|| message.startsWith("quiz")) {
				if (startActivity.equalsIgnoreCase(".PPTReaderActivity"))
					launchPptActivity(message);
				else if (startActivity.equalsIgnoreCase(".MuPDFActivity"))
					launchPDFActivity(message);
				else
					launchCoolReader(message);
				return;
			}
			// Instead of being forwarded as it is, this command is replaced by a fixed code chosen
			// by which viewer is on top.
			if (message.startsWith("force_unsync")) {
				if (startActivity.equalsIgnoreCase(".PPTReaderActivity"))
					launchPptActivity("ppt:2");
				else if (startActivity.equalsIgnoreCase(".MuPDFActivity"))
					launchPDFActivity("pdf:2");
				else
					launchCoolReader("1:5");
				return;
			}
			// The PDF and PPT close broadcasts depend on the top activity, but the
			// CloseCoolReaderActivity broadcast is sent in every case.
			if (message.startsWith("killapp")) {
				if (startActivity.equalsIgnoreCase(".MuPDFActivity")) {
					context.sendBroadcast(new Intent("ClosePDFActivity"));
				}
				if (startActivity.equalsIgnoreCase(".PPTReaderActivity")) {
					context.sendBroadcast(new Intent("ClosePPTReaderActivity"));
				}
				context.sendBroadcast(new Intent("CloseCoolReaderActivity"));
			} else if (message.startsWith("ppt:")) {
				Log.d("OneReaderS ", "IN ELSE BLOCK PPT : MESSAGE IS "
						+ message);
				Log.d("OneReaderS ", "IN ELSE BLOCK PPT ....1....");

				// Only these two forms carry a file name, in the third colon field;
				// "ppt:1:a.pptx:4" becomes "ppt:1:<resolved path>:4", and String.replace swaps
				// every occurrence of that name in the message.
				if (message.startsWith("ppt:1:") || message.startsWith("ppt:3:")) {

					String[] mediaArray = message.split(":");
					String mediaPath = fileDecrypter(mediaArray[2]);

					if (mediaPath != null) {
						if (mediaPath.equalsIgnoreCase("error")) {
							message = CANT_OPEN_FILE;

						} else if (mediaPath.equalsIgnoreCase("filenotfound")) {

							message = "File Not Found";
						} else {
							message = message.replace(mediaArray[2],
									mediaPath);
							// Remembering the encrypted name lets the next fileDecrypter call for
							// it reuse the cached output.
							ContentActivity.encryptedFileName = mediaArray[2];
						}
					}
				}
				Log.d("OneReaderS ", "IN ELSE BLOCK PPT ....2....");
				// Other viewers are closed before the PPT viewer is started.
				if (startActivity.equalsIgnoreCase(".MuPDFActivity")) {
					context.sendBroadcast(new Intent("ClosePDFActivity"));
				} else if (startActivity
						.equalsIgnoreCase(".StudentAnswerSheetList")) {
					context.sendBroadcast(new Intent("CloseAnswerSheetActivity"));
				}

				Log.d("OneReaderS ", "IN ELSE BLOCK PPT ....3.... MESSAGE IS "
						+ message);

				// A failed resolution leaves user-facing text in the message, so nothing is
				// launched and an open PPT viewer is closed.
				if (message
						.startsWith("File transfer incomplete, request the teacher to share again !")
						|| message.startsWith("File Not Found")) {
					Log.d("OneReaderS ", "IN ELSE BLOCK PPT ....4.... ");
					if (startActivity.equalsIgnoreCase(".PPTReaderActivity")) {
						context.sendBroadcast(new Intent("ClosePPTReaderActivity"));
					}

				} else {
					Log.d("OneReaderS ", "IN ELSE BLOCK PPT ....5.... ");
					Log.d("OneReaderS ",
							"sendMessage to PPTReaderActivity : " + message);
					Intent intent = new Intent(context, PPTReaderActivity.class);
					launchActivty(intent, message);
				}
			} else if (message.startsWith("pdf:")) {
				Utilities.writeMessageInTxt("Checking for Ecrypt " + message);
				Log.d("OneReaderS ", "IN ELSE BLOCK PDF ....1.... MESSAGE IS "
						+ message);
				String encryptedName = null;
				// Rebuilding uses fields 0, 1, 3 and 4, so the message needs at least five fields
				// and any beyond the fifth are dropped; "pdf:1:a.pdf:x:y" becomes
				// "pdf:1:<path>:x:y".
				if (message.startsWith("pdf:1") || message.startsWith("pdf:2")) {
					String[] mediaArray = message.split(":");
					encryptedName = mediaArray[2];
					String newMessage = null;
					String mediaPath = fileDecrypter(encryptedName);
					// A null path takes the else branch and leaves the message unchanged.
					if (mediaPath != null) {
						if (mediaPath.equalsIgnoreCase("error")) {
							newMessage = CANT_OPEN_FILE;
						} else if (mediaPath.equalsIgnoreCase("filenotfound")) {
							newMessage = "File Not Found";
						} else {
							newMessage = mediaArray[0] + ":" + mediaArray[1]
									+ ":" + mediaPath + ":" + mediaArray[3]
									+ ":" + mediaArray[4];

						}
					} else
						newMessage = message;
					message = newMessage;
				}

				Log.d("OneReaderS ", "IN ELSE BLOCK PDF ....2.... ");
				if (startActivity.equalsIgnoreCase(".PPTReaderActivity")) {
					context.sendBroadcast(new Intent("ClosePPTReaderActivity"));
				} else if (startActivity
						.equalsIgnoreCase(".StudentAnswerSheetList")) {
					context.sendBroadcast(new Intent("CloseAnswerSheetActivity"));
				}
				Log.d("OneReaderS ", "IN ELSE BLOCK PDF ....3.... ");
				int waittime = 0;
				if (message
						.startsWith("File transfer incomplete, request the teacher to share again !")
						|| message.startsWith("File Not Found")) {
					Log.d("OneReaderS ",
							"IN ELSE BLOCK PDF ....4.... message is " + message);

					if (startActivity.equalsIgnoreCase(".MuPDFActivity")) {
						context.sendBroadcast(new Intent("ClosePDFActivity"));
					}

					// HomeScreen's handler, when present, gets what code 214 after 50 ms.
					if (HomeScreen.mTaskHandler != null)
						HomeScreen.mTaskHandler.sendEmptyMessageDelayed(214,
								50);
				} else {

					Log.d("OneReaderS ", "IN ELSE BLOCK PDF ....5.... ");

					// If a different encrypted file is open in the PDF viewer, it is closed and
					// the launch is held back 1000 ms so the close can finish first; pdf:3
					// messages skip this.
					if (!(message.startsWith("pdf:3"))
							&& (ContentActivity.encryptedFileName != null)
							&& (!ContentActivity.encryptedFileName
									.equalsIgnoreCase(encryptedName))
							&& startActivity.equalsIgnoreCase(".MuPDFActivity")) {
						context.sendBroadcast(new Intent("ClosePDFActivity"));
						waittime = 1000;
					}
					if (startActivity.equalsIgnoreCase(".StudentAnswerSheetList"))
						context.sendBroadcast(new Intent("CloseAnswerSheetActivity"));
					// Even with zero delay the launch goes through the handler, so it runs on the
					// main looper and checks the top activity again when handled.
					Message msg = mForwardMessageToReaderTaskHandler
							.obtainMessage(
									ForwardMessageToReaderTaskHandler.LAUNCH_PDF_ACTIVITY,
									message);

					mForwardMessageToReaderTaskHandler.sendMessageDelayed(msg,
							waittime);

					// Overwritten for every launched pdf message; those other than pdf:1 and pdf:2
					// set it to null because encryptedName stays null.
					ContentActivity.encryptedFileName = encryptedName;
				}

			} else {
				// These numeric forms carry a file name in the third field and are resolved the
				// same way as ppt messages.
				if (message.startsWith("1:3:") || message.startsWith("1:4:")
						|| message.startsWith("1:6")) {
					String[] mediaArray = message.split(":");
					String mediaPath = null;
					mediaPath = fileDecrypter(mediaArray[2]);
					if (mediaPath != null) {
						if (mediaPath.equalsIgnoreCase("error")) {
							message = CANT_OPEN_FILE;
						} else if (mediaPath.equalsIgnoreCase("filenotfound")) {
							message = "File Not Found";
						} else {
							message = message.replace(mediaArray[2], mediaPath);
							ContentActivity.encryptedFileName = mediaArray[2];
						}
					}
				}
				// Each close broadcast is followed by a one-second sleep on the calling thread;
				// after that this branch only logs the rewritten message and starts no activity.
				if (startActivity.equalsIgnoreCase(".PPTReaderActivity")) {
					context.sendBroadcast(new Intent("ClosePPTReaderActivity"));
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
				if (startActivity.equalsIgnoreCase(".MuPDFActivity")) {
					context.sendBroadcast(new Intent("ClosePDFActivity"));
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				} else if (startActivity
						.equalsIgnoreCase(".StudentAnswerSheetList")) {
					context.sendBroadcast(new Intent("CloseAnswerSheetActivity"));
				}
				Log.d("OneReaderS ",
						"In AIDLMESSAGE, sendMessageToService :: " + message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setFlags replaces rather than adds flags, so any flags the caller set are overwritten with
	 * NEW_TASK and SINGLE_TOP; with SINGLE_TOP, a viewer already on top gets the intent through
	 * onNewIntent. Launch failures are logged, not thrown.
	 */
	private void launchActivty(Intent intent, String message) {
		try {
			Log.d("OneReaderS ", "In launchActivity ..1.. intent is "
					+ intent.toString());
			intent.setAction("customAction");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			intent.putExtra("message", message);
			Log.d("OneReaderS ", "In launchActivity ..2..");
			context.startActivity(intent);
			Utilities.writeMessageInTxt("LAUNCH PDF FROM HANDLER" + message);
		} catch (Exception e) {
			Log.e("OneReaderS", "Error while Launching");
			Utilities.writeMessageInTxt("LAUNCH PDF FROM HANDLER Exception"
					+ message);
		}
	}

	private void launchCoolReader(String message) {
		Log.d("OneReaderS ", "sendMessageToService :: " + message);
	}

	/**
	 * Keeps the class name from its last dot, so "com.artifex.mupdfdemo.MuPDFActivity" gives
	 * ".MuPDFActivity", which is why callers compare against dotted names. Any exception, such as
	 * an empty task list, yields "".
	 */
	public String getTopActivityStackName() {
		String topActivityStackName = "";
		try {
			ActivityManager am = (ActivityManager) context
					.getApplicationContext().getSystemService(
							Context.ACTIVITY_SERVICE);
			ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
			String componentClassName = componentInfo.getClassName();
			componentClassName = componentClassName.substring(componentClassName.lastIndexOf("."));
			return componentClassName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return topActivityStackName;
	}

	private void launchPptActivity(String message) {
		Log.d("OneReaderS ", "sendMessageToService :: " + message);
		Intent intent = new Intent(context, PPTReaderActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		launchActivty(intent, message);
	}

	private void launchPDFActivity(String message) {
		Intent intent = new Intent(context, MuPDFActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Utilities.writeMessageInTxt("LAUNCH PDF : " + message);
		launchActivty(intent, message);
	}

	/**
	 * Returns one of four values: the decrypted copy's path, the source path for unencrypted
	 * content, "filenotfound" or "error".
	 */
	private String fileDecrypter(String fileName) {
		Cursor cursor;

		File partFile = null;
		String encryption_status = null;
		long file_length = 0;
		boolean result = false;

		this.fileName = fileName;

		String encryptionKey = null;

		File contentDir = new File(ParamDefaults.CONTENT_DIRECOTY
				+ HomeScreen.portalUid);
		// The containment check rejects names such as "../x" that would resolve outside the user's
		// content directory.
		if (!isInsideDirectory(contentDir, fileName)) {
			return "filenotfound";
		}

		// For the name opened last, the method returns the cached decrypted file if there is one,
		// or else a path built from the previous source directory. Only when neither exists does
		// it fall through to full decryption.
		if (fileName.equalsIgnoreCase(ContentActivity.encryptedFileName)) {
			try {
				if (decryptedFile != null) {
					return decryptedFile.getAbsolutePath();
				} else if (sourceFilePath != null) {
					sourceFilePath = sourceFilePath.substring(0,
							sourceFilePath.lastIndexOf("/") + 1)
							+ fileName;
					return sourceFilePath;
				} else {
					studentDataHandler = new StudentDataHandler();
					localDB = HomeScreen.masterDB;
					sourceFilePath = ParamDefaults.CONTENT_DIRECOTY
							+ HomeScreen.portalUid + "/" + this.fileName;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		try {

			// Yields the extension with its dot; a name without a dot makes substring(-1) throw,
			// and the catch then leaves sourceFilePath at its previous value.
			fileType = this.fileName.substring(this.fileName.lastIndexOf("."));
			studentDataHandler = new StudentDataHandler();
			sourceFilePath = ParamDefaults.CONTENT_DIRECOTY
					+ HomeScreen.portalUid + "/" + this.fileName;

		} catch (Exception e1) {

			e1.printStackTrace();
		}

		try {
			// Status and key are looked up by file name and only the first matching row is used;
			// with no row both stay null, which leads to "filenotfound" below.
			cursor = context
					.getApplicationContext()
					.getContentResolver()
					.query(ParamDefaults.CONTENT_URI,
							new String[] {
									"encryption_status",
									"encryption_salt" },
							"content_filename = ?",
							new String[] { this.fileName }, null);

			if (cursor.moveToFirst()) {
				encryption_status = cursor.getString(0);
				encryptionKey = cursor.getString(1);
			}
			cursor.close();
			File sourceFile = new File(sourceFilePath);
			if (sourceFile.exists() == false) {
				System.out.println("File doesn't exists " + sourceFilePath);
				return "filenotfound";
			}
			file_length = sourceFile.length();
			if (encryption_status != null) {
				// Only status "T", in any case, triggers decryption; any other status returns the
				// source path as it is.
				if (encryption_status.equalsIgnoreCase("T")) {
					File decrypteddir = context.getApplicationContext()
							.getDir("decryptdir", Context.MODE_PRIVATE);
					// Both output names are checked against decryptdir before any file there is
					// deleted or created.
					if (!isInsideDirectory(decrypteddir, this.fileName)
							|| !isInsideDirectory(decrypteddir, "part_2"
									+ this.fileName)) {
						decryptedFile = null;
						return "filenotfound";
					}
					decryptedFile = new File(decrypteddir, this.fileName);
					partFile = new File(decrypteddir, "part_2" + this.fileName);
				} else {
					decryptedFile = null;
					return sourceFilePath;
				}
			} else {
				return "filenotfound";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Earlier output and part files are deleted and recreated empty; if the block above threw,
		// decryptedFile or partFile may be null, and the resulting exception is caught here,
		// giving "error".
		try {
			if (decryptedFile.exists()) {
				decryptedFile.delete();
			}
			decryptedFile.createNewFile();
			if (partFile.exists()) {
				partFile.delete();
			}
			partFile.createNewFile();

			// The stored key is first decrypted by ApiCrypter and then URL-decoded as UTF-8; a
			// null key leaves result false.
			if (encryptionKey != null) {
				apiCrypter = new ApiCrypter();

				byte[] enckey = apiCrypter.decrypt(encryptionKey);
				encryptionKey = URLDecoder.decode(
						new String(enckey, "UTF-8"),
						"UTF-8");
				result = copy(2, sourceFilePath,
						decryptedFile, encryptionKey, file_length, partFile);
			}
		} catch (FileNotFoundException fnfe1) {

			fnfe1.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
		if (result)
			return decryptedFile.getAbsolutePath();
		else
			return "error";
	}

	/**
	 * Appending the separator stops sibling directories from passing: with base "/d/content", the
	 * target "/d/content2/f" fails. A canonicalisation IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, String name) {
		try {
			String base = dir.getCanonicalPath();
			String target = new File(dir, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Decrypts the source file into destFile; mode 2 is the only supported
	 * mode.
	 */
	public static boolean copy(final int mode, String srcFileName,
			File destFile, String key, final long fileLength,
			File paramFile2) throws Exception {

		// Two separate readers over the same file: the first feeds the cipher, and the second
		// reads raw bytes by position for the middle and tail.
		final BufferedInputStream first = new BufferedInputStream(
				new FileInputStream(srcFileName));
		final BufferedInputStream second = new BufferedInputStream(
				new FileInputStream(srcFileName));
		final BufferedOutputStream out = new BufferedOutputStream(
				new FileOutputStream(destFile));

		// decrypt catches its own failures and returns false; this catch handles exceptions that
		// escape it, such as the unknown mode.
		boolean result = true;

		try {
			if (mode == 2)
				result = decrypt(first, second, out, key, fileLength,
						paramFile2);
			else
				throw new Exception("unknown mode");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			// close all inputstreams
			first.close();
			second.close();
			out.close();

		}

		return result;
	}

	/**
	 * Decrypts streamed data. Small files are decrypted completely; for larger
	 * files only the leading and trailing blocks are encrypted and the middle
	 * part is copied as it is.
	 */
	public static boolean decrypt(InputStream dataEncrypt,
			InputStream dataplain, OutputStream fileOutputStream, String key,
			final long fileLength, File paramFile) throws Exception {

		InputStream cipherIn = dataEncrypt;
		Cipher cipher;
		boolean result = true;

		try {
			// fetch the IV from start bytes of encyrption file for decrypting
			// data
			byte[] iv = new byte[16];
			dataEncrypt.read(iv);

			// With NoPadding no bytes are stripped, so the decrypted length equals the ciphertext
			// length. key.getBytes() uses the platform charset, and the byte length must be a
			// valid AES key size, or init throws and the result is false.
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
			SecretKey secret = new SecretKeySpec(key.getBytes(), "AES");
			cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(iv));

			cipherIn = new CipherInputStream(dataEncrypt, cipher);

			byte[] buffer = new byte[102400];
			long chunckSize = 102400;// 100 kb
			int dataToProcess = 0;
			long actualRead = 0;

			// The threshold is 2 * 102400 + 16 = 204816 bytes; at or below it, everything after
			// the IV is decrypted.
			if (fileLength <= 2 * chunckSize + 16) {
				int byteCount = 0;
				while ((byteCount = cipherIn.read(buffer, 0,
						buffer.length)) != -1) {
					fileOutputStream.write(buffer, 0, byteCount);
					System.out
							.println("reading encryted data using CipherInputStream");
				}
				System.out.println("file_length is " + fileLength);

			} else {

				// The counter starts at 16 to count the IV already read, so the loop stops after
				// 102400 decrypted head bytes.
				long readlength_encrypted = 16;

				while (readlength_encrypted < chunckSize + 16) {
					dataToProcess = buffer.length;
					long maxEncryptedDataReader = chunckSize + 16
							- readlength_encrypted;

					// Caps each read so the head never goes past 102400 bytes.
					if (dataToProcess > maxEncryptedDataReader) {
						dataToProcess = (int) maxEncryptedDataReader;
					}

					actualRead = cipherIn.read(buffer, 0, dataToProcess);
					if (actualRead != -1) {
						readlength_encrypted += actualRead;
						fileOutputStream.write(buffer, 0, (int) actualRead);
						System.out.println("read_length_encrypted is "
								+ readlength_encrypted);
					}

				}
				fileOutputStream.flush();

				int iv_len = 16;

				long readlength_decryption = 0;

				byte[] iv_read;

				iv_read = new byte[iv_len];
				// The raw stream skips the IV and then one 102400-byte buffer, passing over the
				// head already decrypted through the other stream.
				actualRead = dataplain.read(iv_read, 0, iv_len);
				if (actualRead != -1) {
					readlength_decryption += actualRead;
				}
				for (int i = 0; i < 1; i++) {
					actualRead = dataplain.read(buffer, 0,
							buffer.length);
					if (actualRead != -1) {
						readlength_decryption += actualRead;
					}
				}
				boolean read_success = true;
				while (read_success) {
					// The tail begins at fileLength - 102416 and holds its own 16-byte IV plus
					// 102400 ciphertext bytes. For a 300000-byte file the raw position is 102416
					// and the tail starts at 197584, so 95168 bytes are copied raw. Output is
					// 102400 + 95168 + 102400 = 299968 bytes, that is, fileLength minus both IVs.
					long maxencryptedData = fileLength - chunckSize - 16;
					dataToProcess = buffer.length;
					// Whole buffers are copied only while a full read still ends before the tail;
					// otherwise the else branch reads up to the tail start and ends the loop.
					if ((readlength_decryption < maxencryptedData)
							&& (readlength_decryption + dataToProcess < maxencryptedData)) {
						actualRead = dataplain.read(buffer, 0,
								buffer.length);
						if (actualRead != -1) {
							fileOutputStream.write(buffer, 0, (int) actualRead);
							readlength_decryption += actualRead;
						} else {
							actualRead = dataplain.read(buffer, 0,
									(int) (maxencryptedData - readlength_decryption));
							if (actualRead != -1) {
								fileOutputStream
										.write(buffer, 0, (int) actualRead);
								readlength_decryption += actualRead;
								read_success = false;
								break; // no more byte
							}
						}

					} else {
						maxencryptedData = fileLength - chunckSize - 16;
						actualRead = dataplain.read(buffer, 0,
								(int) (maxencryptedData - readlength_decryption));
						if (actualRead != -1) {
							fileOutputStream
									.write(buffer, 0, (int) actualRead);
							readlength_decryption += actualRead;
							read_success = false;
						}
					}
				}
				fileOutputStream.flush();

				// The rest of the raw stream, the tail, is written to paramFile, which is then
				// reopened. Its first 16 bytes become the second IV for the same key, and the rest
				// is decrypted and appended.
				try {
					BufferedOutputStream out = new BufferedOutputStream(
							new FileOutputStream(paramFile));
					while ((actualRead = dataplain.read(buffer, 0,
							buffer.length)) != -1) {
						out.write(buffer, 0, (int) actualRead);
					}
					out.flush();

					InputStream tempstream = new BufferedInputStream(
							new FileInputStream(paramFile));
					iv_read = new byte[iv_len];
					tempstream.read(iv_read, 0, iv_len);
					cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(iv_read));

					tempstream = new CipherInputStream(tempstream, cipher);

					while ((actualRead = tempstream.read(buffer, 0,
							buffer.length)) != -1) {
						fileOutputStream.write(buffer, 0, (int) actualRead);
					}
					fileOutputStream.flush();

				} catch (Exception end_block_exception) {

					// Failures in the tail stage are only printed, so result keeps its earlier
					// value.
					end_block_exception.printStackTrace();
				}
				System.out.println("file_length is " + fileLength);

			} // end-else

		} catch (final Exception nsaException) {
			nsaException.printStackTrace();
			result = false;

		} finally {

			// cipherIn wraps dataEncrypt, or is dataEncrypt itself if cipher setup failed, so the
			// first stream is closed either way.
			if (fileOutputStream != null)
				fileOutputStream.close();

			if (cipherIn != null)
				cipherIn.close();

			if (dataplain != null)
				dataplain.close();
		}

		return result;
	}

	/**
	 * A non-static inner class so it can call the outer launchActivty and getTopActivityStackName;
	 * it is created on the main thread, so handleMessage runs there.
	 */
	private class ForwardMessageToReaderTaskHandler extends Handler {

		public static final int LAUNCH_PDF_ACTIVITY = 1;

		Intent intent;

		public void handleMessage(Message msg) {
			if (msg.what == LAUNCH_PDF_ACTIVITY) {
				String message = (String) msg.obj;
				message = message.trim();

				// Read when the message is handled, after any delay, so a PDF viewer closed by the
				// earlier broadcast is no longer seen.
				String startActivity = getTopActivityStackName();
				// pdf:2 and pdf:3 only update a PDF viewer already on top and are dropped
				// otherwise; other pdf messages start the viewer or bring it forward.
				if (message.startsWith("pdf:2")
						|| message.startsWith("pdf:3")) {
					Log.d("OneReaderS ", "IN ELSE BLOCK PDF ....6.... ");

					if (startActivity.equalsIgnoreCase(".MuPDFActivity")) {
						Log.d("OneReaderS ", "sendMessageToService :: "
								+ message);
						intent = new Intent(context, MuPDFActivity.class);
						launchActivty(intent, message);
					}
				} else {
					Log.d("OneReaderS ", "IN ELSE BLOCK PDF ....7.... ");
					Log.d("OneReaderS ",
							"sendMessage to MuPDFActivity message is : "
									+ message);
					intent = new Intent(context, MuPDFActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					launchActivty(intent, message);
				}

			}
		}
	}

}
