/*
 * Wraps file and storage operations for an Android app: reading and writing whole files, recursive
 * deletion and size counting, Base64 encoding, PDF viewing, and choosing a storage directory from
 * user preferences. Most methods catch their exceptions, log through getLogger, and return a
 * sentinel (empty string, null, 0, -1 or false) instead of throwing, so callers must check
 * results. Storage selection runs from storageDirectory through availableStorageDirectories to
 * isCurrentStorageDirectory, which combines shared preferences with the free-space figures from
 * getSizeOfExternalStorage and getSizeOfInternalStorage.
 */
package de.pelsavia.framework.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.annimon.stream.Stream;

import de.pelsavia.framework.core.analytics.Logger;
import de.pelsavia.framework.utility.web.FcmsUri;
import de.pelsavia.webapp.ka.news.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class FileSystemHelper extends BasicClass
{
	public void writeStringToFile(InputStream input, File fileToWriteOn)
	{
		FileSystemHelper fsh = new FileSystemHelper();
		// getFilePath yields the parent folder, and the private overload appends the file name to
		// it, so the target is rebuilt at the same path.
		writeStringToFile(input, fsh.getFilePath(fileToWriteOn), fileToWriteOn.getName());
	}
	
	private void writeStringToFile(InputStream source, String targetFolder, String fileName)
	{
		FileOutputStream output = null;
		ByteArrayOutputStream buffer = null;
		
		try
		{
			// If the stream, folder or name is missing, nothing is written, but the finally block
			// still closes the source stream.
			if((source != null) && !TextUtils.isEmpty(targetFolder) && !TextUtils.isEmpty(fileName))
			{
				// The plain concatenation needs targetFolder to end with a separator, which
				// getFilePath provides for this class's own callers.
				output = new FileOutputStream(targetFolder + fileName);
				buffer = new ByteArrayOutputStream();
				byte[] data = new byte[1024];
				int current = 0;
				
				// The whole input is buffered in memory before a single write, so a read failure
				// part way leaves the target created but empty.
				while((current = source.read(data)) != -1)
				{
					buffer.write(data, 0, current);
				}
				
				output.write(buffer.toByteArray());
			}
		}
		catch(IOException io)
		{
			Logger.getLogger(FileSystemHelper.class).error("Fehler beim Schreiben " + io);
		}
		finally
		{
			closeResource(buffer);
			closeResource(output);
			// The caller's input stream is closed here too, so callers must not reuse it
			// afterwards.
			closeResource(source);
		}
	}
	
	public String readStringFromFile(File fileToRead)
	{
		String resultString = "";
		
		if((null != fileToRead) && fileToRead.exists())
		{
			String currentLine = null;
			BufferedReader reader = null;
			
			try
			{
				reader = new BufferedReader(new FileReader(fileToRead));
				StringBuilder stringBuilder = new StringBuilder();
				
				// readLine drops line terminators and nothing is appended between lines, so a file
				// holding "a\nb" yields "ab".
				while ((currentLine = reader.readLine()) != null) 
				{
					stringBuilder.append(currentLine);
				}
				
				resultString = stringBuilder.toString();
			}
			catch (FileNotFoundException e) 
			{
				Logger.getLogger(FileSystemHelper.class).error("Fehler beim Lesen " + e);
			} 
			catch (IOException e) 
			{
				Logger.getLogger(FileSystemHelper.class).error("Fehler beim Lesen " + e);
			}
			finally
			{
				closeResource(reader);
			}
		}
		
		// A null, missing or unreadable file gives the empty string, not null.
		return resultString;
	}
	
	public void deleteFolder(File file)
	{
		try
		{
			// Children are removed depth-first, so a directory is only attempted once its contents
			// have been handled.
			if (null != file && file.exists())
			{
				if(file.isDirectory())
				{
					File[] files = file.listFiles();
					
					if(files != null)
					{
						for(File child : files)
						{
							deleteFolder(child);
						}
						
						// The millis-suffixed path is only a constructed File; when nothing exists
						// there, deleteFile returns false and the original entry is deleted
						// instead.
						if(!deleteFile(appendCurrentMillisToFileName(file)))
						{
							deleteFile(file);
						}
					}
					else
					{
						// Inhalt nicht lesbar, daher wird nichts gelöscht
						appendCurrentMillisToFileName(file);
						return;
					}
				}
				
				// Directories with a readable listing also reach this block; by then the folder is
				// normally gone, and deleteFile on a missing path just returns false.
				if(!deleteFile(appendCurrentMillisToFileName(file)))
				{
					deleteFile(file);
				}
			}
			else
			{
				getLogger().info("Konnte Folder/File: " + file + " nicht löschen, da sie nicht existiert.");
			}
		}
		catch(Exception e)
		{
			getLogger().error(e);
		}
	}
	
	private boolean deleteFile(File file)
	{
		boolean retval = false;
		
		if(null != file && file.exists())
		{
			retval = file.delete();
		}
		
		return retval;
	}
	
	private File appendCurrentMillisToFileName(File file)
	{
		// The current time in milliseconds is appended straight to the absolute path, so "/data/x"
		// becomes something like "/data/x" followed by the digits.
		File retval = new File(file.getAbsolutePath() + System.currentTimeMillis());
		
		return retval;
	}
	
	public boolean canWriteExternalStorage()
	{
		String state = Environment.getExternalStorageState();
		boolean result = false;
		
		// Only a fully mounted medium counts as writable; a read-only mount and every other state
		// give false.
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
		    result = true;
		} 
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
		{
		    result = false;
		}
		else
		{
			result = false;
		}
		
		return result;
	}
	
	@SuppressWarnings("deprecation")
	public double getSizeOfExternalStorage()
	{
		// Returns free space in gigabytes rounded to two decimals, or -1 if StatFs fails.
		double freeMemory = -1d;
		
		try
		{
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			double bytesAvailable = stat.getAvailableBlocks();
			double sdAvailable = bytesAvailable * stat.getBlockSize();
			freeMemory = sdAvailable;
			freeMemory = bytesToGigabytes(freeMemory);
		}
		catch(Exception e)
		{
			getLogger().error(e);
		}
		
		return freeMemory;
	}
	
	@SuppressWarnings("deprecation")
	public double getSizeOfInternalStorage()
	{
		double freeMemory = -1d;
		
		try
		{
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Both factors are converted to double before multiplying, which keeps large block
			// counts from overflowing.
			freeMemory = (double)blockSize * (double)availableBlocks;
			freeMemory = bytesToGigabytes(freeMemory);
		}
		catch(Exception e)
		{
			getLogger().error(e);
		}
		
		return freeMemory;
	}
	
	public long getPathsSize(Collection<String> paths)
	{
		// A one-element array serves as a mutable total because the lambda cannot assign to a
		// local variable.
		final long[] totalSize = {0};
		
		Stream.of(paths)
				.forEach(path -> {
					try {
						// A path that is not an existing directory makes getDirSize return -1,
						// which lowers the total by one.
						totalSize[0] += new FileSystemHelper().getDirSize(new File(path), true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				});
		
		return totalSize[0];
	}
	
	public long getDirSize(File dir, boolean countFolderSize)
	{		
		if (dir.exists() && dir.isDirectory())
		{
			long totalSize = 0;
			File[] listFiles = dir.listFiles();
			
			if (listFiles != null)
			{
				for (File file : listFiles)
				{
					// With countFolderSize false, subdirectories are skipped entirely and only
					// files directly inside dir are summed.
					if (file.isDirectory() && countFolderSize)
					{
						totalSize += getDirSize(file, countFolderSize);
					}
					else if(!file.isDirectory())
					{
						long length = file.length();
						totalSize += length;
					}
				}
			}
			
			return totalSize;
		}
		
		// Returns -1 for a missing path or a regular file, so callers can tell that apart from an
		// empty folder (0).
		return -1l;
	}
	
	private double bytesToGigabytes(double bytes)
	{
		// Example: 5368709120 bytes divided by 1073741824 gives 5.0.
		double gigabytes = bytes / (1024d * 1024d * 1024d);
			
		try
		{
			DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance(Locale.ENGLISH);
			// Values of 1000 or more are formatted with a grouping comma, such as "1,536.00";
			// parseDouble then throws and the catch keeps the unrounded value.
			df.applyPattern("#,###,##0.00");
			String value = df.format(gigabytes);
			gigabytes = Double.parseDouble(value);
		}
		catch(NumberFormatException nfe)
		{
			
		}
		
		return gigabytes;
	}
	
	private String getFilePath(File file)
	{
		String filePath = "";
		
		// An existing directory is used as the folder itself; otherwise the path is cut at its
		// last slash, so "/a/b/c.txt" becomes "/a/b" before ensureTrailingSlash is applied.
		if(file.isDirectory())
		{
			filePath = FcmsUri.ensureTrailingSlash(file.getAbsolutePath());
		}
		else if(file.getAbsolutePath().endsWith("/"))
		{
			filePath = file.getAbsolutePath();
		}
		else
		{
			filePath = FcmsUri.ensureTrailingSlash(
					file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/")));
		}
		
		return filePath;
	}
	
	private byte[] readFileInByteArray(File file)
	{
		FileInputStream fileInputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		byte[] bytesArray = null;
		
		try 
		{
			fileInputStream = new FileInputStream(file);
			byteArrayOutputStream = new ByteArrayOutputStream();

			// Reads one byte per call; returns null if opening or reading fails.
			for (int readNum; (readNum = fileInputStream.read()) != -1;)
			{
				byteArrayOutputStream.write(readNum);
			}

			bytesArray = byteArrayOutputStream.toByteArray();
			fileInputStream.close();
			byteArrayOutputStream.close();
		} 
		catch (Exception e)
		{
			getLogger().error(e);
		} 
		finally 
		{
			closeResource(fileInputStream);
			closeResource(byteArrayOutputStream);
		}
		
		return bytesArray;
	}
	
	public void saveFileAsBase64EncodedString(File sourceFile, File resultFile)
	{
		if((null != sourceFile) && (null != resultFile))
		{
			byte[] fileInBytes = readFileInByteArray(sourceFile);
			
			if(null != fileInBytes)
			{
				// Base64.DEFAULT wraps output with line breaks, and the encoded text is then
				// written to resultFile through writeStringToFile.
				String fileAsString = Base64.encodeToString(fileInBytes, Base64.DEFAULT);
				ByteArrayInputStream bais = new ByteArrayInputStream(fileAsString.getBytes());
				writeStringToFile(bais, resultFile);
			}
			else
			{
				getLogger().error("Konnte File nicht als String (Base64) speichern - array war null.");
			}
		}
		else
		{
			getLogger().panic("Konnte File nicht als String (Base64) speichern" +
					"- source oder result war null.");
		}
	}
	
	public File[] getSortedThumbFileList(String thumbFolder)
	{
		File[] retval = null;
		
		if((thumbFolder != null) && !thumbFolder.isEmpty())
		{
			File resolvedThumbFolder = new File(thumbFolder);
			
			if(resolvedThumbFolder.isDirectory())
			{
				File[] allFiles = resolvedThumbFolder.listFiles();
				
				if(allFiles != null)
				{
					//-- Das Bild mit der ID 1 muss auch index 0 haben, deshalb ist es etwas anders
					retval = new File[allFiles.length];
					
					for(int i=0;i<allFiles.length;i++)
					{
						String filename = allFiles[i].getName();
						// split takes a regular expression, and for a name like "3.jpg" the first
						// part is "3".
						filename = filename.split(".jpg")[0];
						try
						{
							int id = Integer.parseInt(filename);
							
							// The array is only as long as the folder listing, so ids outside
							// 1..length are dropped and missing ids leave null slots; for 1.jpg,
							// 2.jpg and 5.jpg the result is [1.jpg, 2.jpg, null].
							if((id >= 1) && (id <= retval.length))
							{
								retval[id-1] = allFiles[i];
							}
						}
						catch(NumberFormatException nfe)
						{
							getLogger().error(nfe);
						}
					}
				}
			}
			else
			{
				getLogger().panic("Thumb-Folder wurde nicht als Directory erkannt: " + thumbFolder);
			}
		}
		
		return retval;
	}
	
	public int getFileNumberInDir(String directory)
	{
		int retval = 0;
		
		if((directory != null) && !directory.isEmpty())
		{
			try
			{
				File directoryAsFile = new File(directory);
				
				if(directoryAsFile.exists())
				{
					if(directoryAsFile.isDirectory())
					{
						File[] allFiles = directoryAsFile.listFiles();
						
						if(allFiles != null)
						{
							// Counts every entry, including subdirectories; any failure leaves the
							// result at 0.
							retval = allFiles.length;
						}
					}
					else
					{
						getLogger().error("Konnte keine Dateianzahl im Dir berechnen," +
								" da File kein Directory ist");
					}
				}
				else
				{
					getLogger().error("Konnte keine Dateianzahl im Dir berechnen," +
							" da File nicht vorhanden war.");
				}
			}
			catch(Exception e)
			{
				getLogger().error(e);
			}
		}
		else
		{
			getLogger().error("Konnte keine Dateianzahl im Dir berechnen," +
					" da mit dem Pfad etwas nicht stimmt.");
		}
		
		return retval;
	}
	
	public void openPdfFile(Context context, String folderName, String fileName)
	{
		if(null != folderName && null != fileName)
		{
			try
			{
				File originalFile = new File(folderName, fileName);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri contentUri;

				BuildInfo bi = new BuildInfo();
				boolean isVersionEqualsOrGreaterThan24 = bi.isVersionEqualsOrGreaterThan(24);

				// From API level 24 a FileProvider content URI with a read grant is used, with the
				// authority built as the package name plus ".provider".
				if(isVersionEqualsOrGreaterThan24)
				{
					String cleanedFolderPath = removeFileUriScheme(folderName, "file://");
					File cleanedFile = new File(cleanedFolderPath, fileName);

					contentUri = FileProvider.getUriForFile(context,
							bi.getPackageName(context) + ".provider", cleanedFile);

					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
				else
				{
					contentUri = Uri.fromFile(originalFile);
				}
				intent.setDataAndType(contentUri, "application/pdf");
				// NEW_TASK lets the viewer start when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			catch (Exception e)
			{
				// Any failure, including no app able to show PDFs, is reported to the user as a
				// long toast and logged.
				SystemInterface.showToast(context, context.getResources()
						.getString(R.string.open_pdf_error), Toast.LENGTH_LONG);

				getLogger().panic(e);
			}
		}
	}

	public String removeFileUriScheme(String folderPath, String scheme)
	{
		String cleanedPath = folderPath;

		if(null != folderPath && null != scheme)
		{
			if(folderPath.startsWith(scheme))
			{
				cleanedPath = folderPath.substring(scheme.length());
			}
		}

		return cleanedPath;
	}
	
	public boolean doesFileExist(String folderPath, String fileName)
	{
		if((null == folderPath) || (null == fileName))
		{
			return false;
		}
		
		try
		{
			File fileToCheck = new File(folderPath, fileName);
			
			// Unlike the File overload, an empty file counts as existing here.
			return fileToCheck.exists() && fileToCheck.isFile();
		}
		catch(Exception e)
		{
			getLogger().error(e);
		}
		
		return false;
	}
	
	public File doesAnyExist(File... files)
	{
		// Returns the first argument, in order, that is an existing regular file; null if none
		// qualifies.
		for(File file : files)
		{
			if(null != file)
			{
				if(file.exists() && file.isFile())
				{
					return file;
				}
			}
		}
		
		return null;
	}
	
	public boolean doesFileExist(File file)
	{
		// Also requires a non-zero length, so an empty placeholder file reports false.
		return null != file && file.exists() && file.isFile() && file.length() > 0;
	}

	public boolean renameFile(File currentName, File newName)
	{
		try
		{
			return currentName.renameTo (newName);
		}
		catch(Exception e)
		{
			getLogger().error(e);
		}
		
		return false;
	}
	
	public boolean isFileExtensionMatching(File file, String extension)
	{
		// The extension must include its leading dot and matching is case-sensitive, so ".PDF"
		// does not match "a.pdf".
		if((null != file) && 
				file.exists() &&
				!file.isDirectory() && 
				(null != extension) && 
				!extension.isEmpty() &&
				extension.startsWith("."))
		{
			return file.getName().endsWith(extension);
		}
		
		return false;
	}
	
	public void deleteFilesInDirMatchingFileExtension(File directory, String extension)
	{
		if((null != directory) && 
				directory.exists() &&
				directory.isDirectory() && 
				(null != extension) && 
				!extension.isEmpty())
		{
			// Only direct children are checked, and isFileExtensionMatching rejects directories,
			// so subfolders are never removed here.
			File[] files = directory.listFiles(f -> isFileExtensionMatching(f, extension));
			
			if(files != null)
			{
				Stream.of(files).forEach(this::deleteFolder);
			}
		}
	}
	
	public FileReader getFileReader(File file)
	{
		FileReader reader = null;
		
		try
		{
			// Returns null on failure; the caller owns the reader and must close it.
			reader = new FileReader(file);
		}
		catch(Exception e)
		{
			getLogger().error(e);
		}
		
		return reader;
	}
	
	public FileWriter getFileWriter(File file)
	{
		FileWriter writer = null;
		
		try
		{
			// FileWriter truncates an existing file; returns null on failure, and the caller must
			// close the writer.
			writer = new FileWriter(file);
		}
		catch(Exception e)
		{
			getLogger().error(e);
		}
		
		return writer;
	}
	
	public void closeResource(Closeable resource)
	{
		if(null != resource)
		{
			try
			{
				// Close failures are logged and swallowed, so this can be called unconditionally
				// in finally blocks.
				resource.close();
			}
			catch(Exception e)
			{
				getLogger().error(e);
			}
		}
	}
	
	public void mkdirs(File file)
	{	
		if(null != file)
		{
			boolean mkdirsResult = mkdirs(file.getAbsolutePath());
			
			getLogger().verbose("File " + file.getAbsolutePath() + 
					" und dessen Folder-Hierarchie wurden erstellt: " + mkdirsResult);
		}
	}
	
	public boolean mkdirs(String path)
	{
		if(TextUtils.isEmpty(path))
		{
			return false;
		}
		else
		{
			// File.mkdirs also returns false when the directory already exists.
			return new File(path).mkdirs();
		}
	}
	
	public String getAbsolutePath(File file)
	{	
		String retval = "";
		
		if(null != file)
		{
			retval = file.getAbsolutePath();
		}
		
		return retval;
	}
	
	public long totalMemory(String path) 
	{
		long totalMemoryAvailable;
		long nTotal = -1;

		try 
		{
			StatFs stat = new StatFs(path);

			// Below API level 18 the int getters are cast to long before multiplying so large
			// volumes do not overflow int; the result is in bytes, and -1 means StatFs failed.
			if (Build.VERSION.SDK_INT < 18) 
			{
				//noinspection deprecation
				nTotal = ((long) stat.getBlockCount()) * ((long) stat.getBlockSize());
				totalMemoryAvailable = nTotal;
			}
			else
			{
				totalMemoryAvailable = stat.getBlockCountLong() * stat.getBlockSizeLong();
			}
		}
		catch(Exception exc)
		{
			totalMemoryAvailable = nTotal;
			exc.printStackTrace();
		}

		return totalMemoryAvailable;
	}

	public long availableMemory(String path)
	{
		long internalStorageAvailable;
		long nAvail = -1;
		try
		{
			StatFs stat = new StatFs(path);

			// Same byte calculation as totalMemory but with free blocks; -1 on failure.
			if (Build.VERSION.SDK_INT < 18)
			{
				//noinspection deprecation
				nAvail = ((long) stat.getAvailableBlocks()) * ((long) stat.getBlockSize());
				internalStorageAvailable = nAvail;
			}
			else
			{
				internalStorageAvailable = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
			}
		}
		catch(Exception exc)
		{
			internalStorageAvailable = nAvail;
			getLogger().error(exc);
		}

		return internalStorageAvailable;
	}

	public String humanize(long bytes, boolean si)
	{
		int unit = si ? 1000 : 1024;

		if (bytes < unit)
		{
			return bytes + " B";
		}

		// exp is the power of the unit that fits: for 1536 bytes with si false, unit is 1024, exp
		// is 1 and the prefix is "Ki".
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1)
				+ (si ? "" : "i");

		// The German locale uses a decimal comma, so 1536 bytes gives "1,5 KiB", or "1,5 kB" with
		// si true.
		return String.format(Locale.GERMAN, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	public List<File> availableStorageDirectories(Context context)
	{
		List<File> allDirectories = new ArrayList<>();
		File internalStorageDirectory = Environment.getDataDirectory();

		if(canWriteExternalStorage())
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && null != context)
			{
				// getExternalFilesDirs may contain null entries for unavailable volumes, which
				// later callers filter out.
				File[] externalDirs = context.getExternalFilesDirs(null);
				allDirectories.addAll(Arrays.asList(externalDirs));
			}
			else
			{
				// Before KitKat, or without a context, the data directory is listed first and the
				// primary external directory is added only when it is removable.
				allDirectories.add(internalStorageDirectory);

				if(Environment.isExternalStorageRemovable())
				{
					allDirectories.add(Environment.getExternalStorageDirectory());
				}
			}
		}
		else
		{
			allDirectories.add(internalStorageDirectory);
		}

		return allDirectories;
	}

	public String storageDirectory(Context context)
	{
		String directory = "";
		File resultingDirectory = null;
		List<File> allStorageDirectories = availableStorageDirectories(context);

		// A single candidate is returned without checking preferences or free space.
		if(allStorageDirectories.size() == 1)
		{
			resultingDirectory = allStorageDirectories.get(0);
		}
		else
		{
			resultingDirectory = Stream.of(allStorageDirectories)
											.filter(d -> null != d && isCurrentStorageDirectory(d, context))
											.findFirst().orElse(null);
		}

		// When no candidate passes, the empty string is returned, which isSpaceAvailable treats as
		// no space.
		if(null != resultingDirectory)
		{
			directory = resultingDirectory.getAbsolutePath();
		}

		return directory;
	}

	private boolean isCurrentStorageDirectory(File directory, Context context)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		boolean externalSelected = prefs.getBoolean("settings_space_storage_external", false);
		boolean internalSelected = !externalSelected;
		boolean autoselectPreselected = prefs.getBoolean("settings_space_storage_fallback", false);
		// A volume counts as available only with more than 0.1 GB free; -1 from a failed StatFs
		// therefore counts as unavailable.
		boolean externalAvailable = getSizeOfExternalStorage() > 0.1d;
		boolean internalAvailable = getSizeOfInternalStorage() > 0.1d;

		// Paths containing "emulated" are treated as internal and everything else as external.
		boolean directoryIsInternal = directory.getAbsolutePath().toLowerCase().contains("emulated");
		boolean directoryIsExternal = !directoryIsInternal;

		if(directoryIsExternal && externalAvailable)
		{
			// Example: external not selected, fallback enabled, internal at 0.05 GB and external
			// at 3 GB gives false || (true && true), so the external directory is chosen.
			return externalSelected ||
					(!internalAvailable && autoselectPreselected);
		}

		if(directoryIsInternal && internalAvailable)
		{
			return internalSelected ||
					(!externalAvailable && autoselectPreselected);
		}

		return false;
	}

	public boolean isSpaceAvailable(Context context)
	{
		String currentDir = storageDirectory(context);

		return !TextUtils.isEmpty(currentDir);
	}

	public boolean isDirectoryAvailable(Context context, String directory)
	{
		if(null != context && !TextUtils.isEmpty(directory))
		{
			List<File> allDirectories = availableStorageDirectories(context);

			// Matches when the given path contains any candidate's absolute path, so subfolders of
			// a storage directory count as available.
			return Stream.of(allDirectories)
								.anyMatch(d -> null != d && directory.contains(d.getAbsolutePath()));
		}

		return false;
	}

    public static String base64EncodeJpg(File file)
    {
        String base64Result = "";

        if(new FileSystemHelper().doesFileExist(file))
        {
            // The image is decoded and re-compressed as JPEG at quality 100, so the encoded bytes
            // differ from the file's bytes; a missing, empty or undecodable file gives the empty
            // string.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            if(null != bitmap)
            {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                base64Result = Base64.encodeToString(byteArray, Base64.DEFAULT);
            }
        }

        return base64Result;
    }
}
