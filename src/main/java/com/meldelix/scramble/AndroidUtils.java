package com.meldelix.scramble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.iid.InstanceID;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers for device details and file storage. Relative paths resolve first against the
 * default storage directory, which is on external storage when mounted, and fall back to the
 * internal files directory.
 */
public class AndroidUtils {

    private static final String logTag = AndroidUtils.class.getSimpleName();

    /**
     * Filled on first use and cached. Two threads calling at once for the first time only compute
     * the same string twice.
     */
    private static String encodedOsVersion = null;

    private static String encodedModel = null;

    /** The coach game still has to switch to the FTUE board; cleared once it has, for this run. */
    private static volatile boolean sShouldSwitchFTUE = true;

    /** @param context a valid AndroidContext
     * @return a non-null string representing an instance Id */
    public static String getInstanceId(Context context) {
        // "unknown" replaces a null id, so callers never receive null.
        String id = InstanceID.getInstance(context).getId();
        return (id == null) ? "unknown" : id;
    }

    /** @param context a valid AndroidContext
     * @return a non-null string representing an advertising Id */
    public static String getAdvertisingId(Context context) {
        // Stays "unknown" when the client returns no info or throws one of the caught exceptions.
        String id = "unknown";
        AdvertisingIdClient.Info advertisingIdInfo;
        try {
            advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

            if (advertisingIdInfo != null) {
                id = advertisingIdInfo.getId();
            }
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException exception) {
            // The failure is logged to Crashlytics and swallowed, so the caller still gets a
            // value.
            Crashlytics.logException(exception);
        }
        return id;
    }

    /** True while the FTUE board switch is pending and a board version to switch at is set. */
    public static boolean shouldSwitchFTUE(String boardVersion) {
        return sShouldSwitchFTUE && boardVersion != null && boardVersion.length() > 0;
    }

    public static void setShouldSwitchFTUE(boolean shouldSwitch) {
        sShouldSwitchFTUE = shouldSwitch;
    }

    /** Returns the platform name. */
    public static String getPlatformName() {
        return "Android";
    }

    public static String getEncodedOsVersion() {
        if (encodedOsVersion == null) {
            // Only spaces are escaped. For example, "8.1 Go" becomes "8.1%20Go", while other
            // reserved characters pass through unchanged.
            encodedOsVersion = getOsVersion().replace(" ", "%20");
        }
        return encodedOsVersion;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getEncodedModel() {
        if (encodedModel == null) {
            // Same rule as the OS version: "Model X 2" becomes "Model%20X%202".
            encodedModel = Build.MODEL.replace(" ", "%20");
        }
        return encodedModel;
    }

    public static String getDeviceName() {
        // A brand of "acme" and a model of "X1" give "acme X1".
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * Returns the density of the display in dpi (dots per inch), or -1 if no window manager is available.
     */
    public static int getDensityDpi(Context context) {
        int densityDpi = -1;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            densityDpi = metrics.densityDpi;
        }

        return densityDpi;
    }

    /**
     * screenLayout packs several fields as bits, so callers mask out the part they need.
     */
    public static int getScreenLayout(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.screenLayout;
    }

    /**
     * Returns true if the device is connected to a network, mobile or wifi.
     * <p>
     * Requires the ACCESS_NETWORK_STATE permission in the Android manifest.
     * </p>
     */
    public static boolean isNetworkAvailable(Context context) {
        // Only the presence of an active network is checked. Its connected state is not consulted.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();

        return network != null ? true : false;
    }

    /**
     * Returns true if the API level is 8 or greater.
     */
    public static boolean isFroyoOrLater() {
        // Gates getExternalFilesDir in getStorageDirectory. Below level 8 the path is built by
        // hand instead.
        if (Integer.valueOf(getSdkVersion()) >= 8) {
            return true;
        }

        return false;
    }

    /**
     * Deletes the specified file.
     * <P>
     * The file is deleted from the default storage location first and then from the internal files directory.
     * </P>
     * @param context a valid Android context
     * @param filePath the file path (may contain slashes for subfolder)
     * @return returns true if all deletions were successful. If a deletion fails, the method stops attempting to delete and returns false.
     */
    public static boolean deleteFile(Context context, String filePath) {

        // Both flags start true, so a file missing from a location counts as deleted there.
        boolean internalSuccess = true;
        boolean externalSuccess = true;

        // The first target is the default location: external storage when mounted, otherwise
        // internal.
        File toDelete = getFile(context, filePath);
        if (toDelete.exists()) {
            internalSuccess = toDelete.delete() ? true : false;
        }

        // external=true always resolves to the internal files directory.
        File toDeleteExternal = resolveFile(context, filePath, true);
        if (toDeleteExternal.exists()) {
            // If the first deletion failed, this file is left in place and the result is false.
            externalSuccess = internalSuccess && toDeleteExternal.delete();
        }

        // A path absent from both locations returns true.
        return internalSuccess && externalSuccess;
    }

    /**
     * Obtains a {@link File} object corresponding to the specified path.
     * <P>
     * The resulting file may not exist.
     * </P>
     *
     * @param context a valid Android context
     * @param filePath the file path (may contain slashes for subfolder)
     * @return a File instance
     */
    public static File getFile(Context context, String filePath) {
        // external=false selects the default location, not necessarily external storage.
        return resolveFile(context, filePath, false);
    }

    /**
     * Returns true if the specified file exists.
     * <P>
     * The {@link File#exists()} method is used to determine whether the file
     * exists.
     * </P>
     *
     * @param context a valid Android context
     * @param filePath the file path (may contain slashes for subfolder)
     * @return true if the file exists
     */
    public static boolean fileExists(Context context, String filePath) {
        File file = getFile(context, filePath);
        return file != null && file.exists();
    }

    /**
     * Resolves the specified file against the storage directory.
     * <P>
     * Note that the storage directory structure does not need to exist to
     * resolve a storage path.</P>
     * @param context a valid Android context
     * @param filePath the file path (may contain slashes for subfolder)
     * @param external if set to true, the internal files directory is used even when external storage is mounted
     * @return a File instance
     */
    protected static File resolveFile(Context context, String filePath, boolean external) {
        // Directories are not created here, and the returned file may not exist.
        return new File(AndroidUtils.getStorageDirectory(context, external), filePath);
    }

    /**
     * Returns the absolute path to the directory where file storage should
     * take place.
     * @param context the context used to determine data path properties
     * @param external if set to true, the internal files directory is returned even when external storage is mounted
     * @return a path string
     */
    @SuppressLint("NewApi")
    public static String getStorageDirectory(Context context, boolean external) {

        String dataDir = null;
        // Passing external=true skips this branch and forces the internal directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !external) {

            try {
                // getExternalFilesDir may return null while storage is unavailable. The hand-built
                // path then ends in a separator ("<external root>/data/<package>/files/"), which
                // new File(parent, child) accepts as well.
                dataDir = isFroyoOrLater() && context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null)
                    .getAbsolutePath() : Environment.getExternalStorageDirectory().toString() + File.separator + "data" + File.separator
                    + context.getPackageName() + File.separator + "files" + File.separator;

            } catch (Exception e) {
                // Fall back to the internal directory below.
            }

        }

        if (dataDir == null) {
            // The hand-built form is "<data dir>/<package>/files/".
            dataDir = isFroyoOrLater() && context.getFilesDir() != null ? context.getFilesDir()
                .getAbsolutePath() : Environment.getDataDirectory().toString() + File.separator + context.getPackageName() + File.separator
                + "files" + File.separator;
        }

        // Never null: the internal branch always assigns a string.
        return dataDir;
    }

    /**
     * Recursively removes a directory and all its contents.
     * <p>
     * Failed deletions are ignored.
     * </p>
     * @param rootDirectory base for recursive descent into file system
     */
    public static void deleteRecursively(File rootDirectory) {

        // A plain file, or a path that does not exist, is simply deleted. The false result for a
        // missing path is ignored.
        if (!rootDirectory.isDirectory()) {
            if (!rootDirectory.delete()) {}
        } else {
            // Children go first, because File.delete fails on a non-empty directory.
            final File[] files = rootDirectory.listFiles();
            for (int i = files.length - 1; i >= 0; --i) {
                deleteRecursively(files[i]);
            }
            if (!rootDirectory.delete()) {}
        }
    }

    /**
     * Copies every regular file of the directory into the target directory and deletes every entry of the directory
     * immediately (no recycle bin). Subdirectories are deleted without being copied.
     * @param rootDirectory the directory whose entries are moved
     * @param toDirectory target directory to be moved into.
     * @throws IOException file throws exception
     */
    public static void moveFilesTo(File rootDirectory, File toDirectory) throws IOException {
        // Does nothing if rootDirectory is not a directory. The directory itself is kept; only its
        // entries are removed.
        if (rootDirectory.isDirectory()) {
            final File[] files = rootDirectory.listFiles();

            for (int i = files.length - 1; i >= 0; --i) {
                if (files[i].isFile()) {
                    // The copy runs before the delete, so an IOException keeps the current entry.
                    // Entries handled earlier are already gone.
                    AndroidUtils.copyFile(files[i], toDirectory);
                }
                // Subdirectories are removed along with their contents, without being copied.
                deleteRecursively(files[i]);
            }
        }
    }

    /**
     * Copy file from source to destination.
     * <p>
     * If the destination exists, then this method will overwrite the existing file
     * </p>
     * @param sourceFile The name of the source file.
     * @param destinationFolder The destination directory to copy into
     * @throws IOException IOException - if the copy fails
     */
    public static void copyFile(File sourceFile, File destinationFolder) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        File destinationFile = null;
        try {
            in = new BufferedInputStream(new FileInputStream(sourceFile));
            // The destination keeps the source's name inside destinationFolder, replacing any
            // existing file of that name.
            destinationFile = new File(destinationFolder, sourceFile.getName());
            out = openFileOutputStream(destinationFile);
            if (out == null) {
                throw new IOException("Cannot open " + destinationFile + " for writing");
            }
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            // Close failures are swallowed, so they never hide an exception thrown by the copy.
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignore) {}
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable ignore) {}
            }
        }
    }

    /**
     * Gets a file output stream.
     * <P>
     * If the file path contains directories, the directories are checked. Any directory that does not exist is created.</P>
     * <P>
     * If the output file does not exist, an empty file is created.</P>
     * @param file the file object for which to open an output stream
     * @return an open output stream, or null if the file cannot be written
     * @throws IOException the exception thrown if the file cannot be created or opened
     */
    public static OutputStream openFileOutputStream(File file) throws IOException {
        FileOutputStream fileOutputStream = null;

        // A null parent means a bare relative name. Missing parent directories are created; if
        // that fails, the result is null.
        if (file != null && (file.getParentFile() == null || file.getParentFile().exists() || file.getParentFile().mkdirs())) {
            // The file is created only when it does not already exist. A failed create leaves the
            // result null.
            if (file.exists() || file.createNewFile()) {
                if (file.canWrite()) {
                    // An existing file is truncated, not appended to.
                    fileOutputStream = new FileOutputStream(file);
                }
            }
        }

        // Null whenever any step fails, so callers must check it.
        return fileOutputStream;
    }

    public static InputStream openInputStream(Context context, String fileName) throws FileNotFoundException {
        InputStream inputStream = null;

        // Looks in the default location first, then in the internal files directory.
        File internalFile = resolveFile(context, fileName, false);
        if (internalFile != null && !internalFile.exists()) {
            internalFile = resolveFile(context, fileName, true);
        }
        if (internalFile != null && internalFile.exists() && internalFile.canRead()) {
            inputStream = new BufferedInputStream(new FileInputStream(internalFile), 8192);
        }

        // Null when the file is in neither location or cannot be read.
        return inputStream;
    }

    /**
     * Gets a file output stream.
     * <P>
     * If the file path contains directories, the directories are checked. Any directory that does not exist is created.</P>
     * <P>
     * If the output file does not exist, an empty file is created.</P>
     * @param context the Android application context
     * @param filePath the file path (may contain slashes for subfolder)
     * @return an open output stream, or null if no location can be written
     * @throws IOException the exception thrown if the file cannot be created or opened
     */
    public static OutputStream openOutputStream(Context context, String filePath) throws IOException {
        OutputStream stream = openFileOutputStream(resolveFile(context, filePath, false));
        // The internal directory is tried only when the first attempt returns null. An IOException
        // from the first attempt propagates without a second try.
        return stream == null ? openFileOutputStream(resolveFile(context, filePath, true)) : stream;
    }

    /**
     * Reads all bytes from an asset, or null if it cannot be read.
     * @param context the Android application context
     * @param resourcePath the path to the asset, relative to the assets directory
     * @return a byte array, or null if the asset cannot be read
     */
    public static byte[] readAssetOrNull(Context context, String resourcePath) {
        byte[] result;
        try {
            // Only IOException becomes null. Runtime exceptions still propagate.
            result = readAsset(context, resourcePath);
        } catch (IOException e) {
            result = null;
        }
        return result;
    }

    /**
     * Reads all bytes from an asset.
     * @param context the Android application context
     * @param resourcePath the path to the asset, relative to the assets directory
     * @return an array of bytes
     * @throws IOException Error reading asset
     */
    public static byte[] readAsset(Context context, String resourcePath) throws IOException {
        InputStream in = null;
        byte[] bytes;
        try {
            AssetManager am = context.getAssets();
            in = new BufferedInputStream(am.open(resourcePath));
            // Initial capacity, the asset size is not known in advance.
            final int bytesLength = 32 * 1024;
            // The output starts at 32 KiB of capacity, while each read uses an 8 KiB buffer.
            bytes = AndroidUtils.readAllBytes(in, bytesLength);
        } finally { // release the input stream
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignore) {}
            }
        }
        return bytes;
    }

    /**
     * Reads all bytes from a file, or null if not found.
     * <P>
     * Any error opening the file results in null being returned.</P>
     * @param context the Android application context
     * @param filePath the file path (may contain slashes for subfolder)
     * @return a byte array, or null if the file cannot be opened
     */
    public static byte[] readFileOrNull(Context context, String filePath) {
        byte[] result;
        try {
            // Null covers both a missing file and a read error.
            result = readFile(context, filePath);
        } catch (IOException e) {
            result = null;
        }
        return result;
    }

    /**
     * Reads all bytes from a file.
     * <P>
     * If a null byte array results from this method, the file does not exist or cannot be read.</P>
     * @param context the Android application context
     * @param filePath the file path (may contain slashes for subfolder)
     * @return an array of bytes, or null if the file does not exist
     * @throws IOException thrown if there is a problem reading the file
     */
    public static byte[] readFile(Context context, String filePath) throws IOException {
        byte[] bytes = null;
        InputStream in = null;

        File internalFile = resolveFile(context, filePath, false);
        if (internalFile != null && !internalFile.exists()) {
            internalFile = resolveFile(context, filePath, true);
        }
        if (internalFile != null && internalFile.exists() && internalFile.canRead()) {
            try {
                in = new BufferedInputStream(new FileInputStream(internalFile));
                // The length is only a capacity hint. A length of 0 gives a starting capacity of 0
                // with an 8 KiB read buffer, and the stream is still read to its end.
                final int fileLength = (int) internalFile.length();
                bytes = AndroidUtils.readAllBytes(in, fileLength);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Throwable ignore) {}
                }
            }
        }
        return bytes;
    }

    /**
     * Opens a buffered file writer, creating the file if necessary.
     * <P>
     * If the file path contains directories, the directories are checked. Any directory that does not exist is created. </P>
     * <P>
     * If the output file does not exist, an empty file is created. </P>
     * @param context the Android application context
     * @param filePath the file path (may contain slashes for subfolder)
     * @return an open buffered file writer, or null if no location can be written
     * @throws IOException the exception thrown if the file cannot be created or opened
     */
    public static BufferedWriter openWriter(Context context, String filePath) throws IOException {
        // The first pass uses the default location; the second uses the internal files directory.
        for (int i = 0; i < 2; i++) {
            BufferedWriter result = null;
            File file = resolveFile(context, filePath, i == 0 ? false : true);
            if (file != null) {
                // Failing to create the directories or the file returns null at once, without
                // trying the internal location. Only a file that exists but is not writable moves
                // on to the second pass.
                if (!file.getParentFile().exists() && !file.getParentFile().mkdirs() || !file.exists() && !file.createNewFile()) {
                    return null;
                }
                if (file.canWrite()) {
                    // FileWriter truncates the file and uses the platform default charset.
                    result = new BufferedWriter(new FileWriter(file));
                    return result;
                }
            }
        }
        // Reached when neither location has a writable file.
        return null;
    }

    /**
     * Opens a buffered file reader.
     * <P>
     * If the file cannot be opened, null is returned. </P>
     * @param context the Android application context
     * @param filePath the file path (may contain slashes for subfolder)
     * @return an open buffered file reader
     * @throws java.io.FileNotFoundException the exception thrown if input cannot be opened
     */
    public static BufferedReader openReader(Context context, String filePath) throws FileNotFoundException {

        // Same lookup order as readFile: default location first, then the internal files
        // directory.
        File file = resolveFile(context, filePath, false);
        if (file != null && !file.exists()) {
            file = resolveFile(context, filePath, true);
        }
        if (file != null && file.exists() && file.canRead()) {
            return new BufferedReader(new FileReader(file));
        }

        // Null for a missing or unreadable file. FileNotFoundException arises only if opening
        // fails after those checks pass.
        return null;
    }

    /**
     * Reads bytes from the specified input stream.
     * <P>
     * This method does not close the stream.</P>
     * @param in The input stream
     * @param numBytesToRead For performance reasons, specify a known length. Specify < 0 for unknown length
     * @return An array of bytes
     * @throws IOException Throws exception read data from the stream
     */
    public static byte[] readAllBytes(InputStream in, int numBytesToRead) throws IOException {
        // Default buffer size
        final int defaultByteArrayLength = 8 * 1024;
        // A known length of up to 8 KiB sizes the buffer; anything else gets 8 KiB. For example,
        // 1000 gives a 1000-byte buffer, while 100000 or -1 give 8192.
        final int bufferLength = (numBytesToRead > 0 && numBytesToRead <= defaultByteArrayLength ? numBytesToRead : defaultByteArrayLength);
        // A non-negative hint sets the starting capacity: 100000 starts at 100000, 0 at 0, and -1
        // falls back to the buffer length.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(numBytesToRead >= 0 ? numBytesToRead : bufferLength);
        byte[] buf = new byte[bufferLength];
        int len;
        // Reads until end of stream. numBytesToRead is a hint, not a limit.
        while ((len = in.read(buf)) >= 0) {
            bos.write(buf, 0, len);
        }
        // The array is sized to the bytes actually read.
        return bos.toByteArray();
    }

    /**
     * Write bytes to a file
     * @param context the Android application context
     * @param fileName the file name (may contain slashes for subfolder)
     * @param bytes the bytes to write to the file
     * @return true if file was successfully written
     * @throws IOException exception thrown
     */
    public static boolean writeFile(Context context, String fileName, byte[] bytes) throws IOException {
        // A null stream gives false. Write failures throw instead, and close failures are
        // swallowed.
        boolean success = true;
        OutputStream out = null;

        try {
            out = AndroidUtils.openOutputStream(context, fileName);
            if (out != null) {
                out.write(bytes);
            } else {
                success = false;
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable ignore) {}
            }
        }

        return success;
    }
}
