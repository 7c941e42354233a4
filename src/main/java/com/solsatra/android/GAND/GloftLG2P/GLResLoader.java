/*
 * Loads game data as byte arrays or sizes. It searches, in order, a raw resource named after the
 * file, then the app's assets, and, for full reads and lengths only, a fixed directory on external
 * storage. Every lookup shares the static resources, assets and stream fields, so init must run
 * first and only one open-read-close sequence can be in progress at a time. Chunked copies call
 * getResourceOpen, then getResourceLength2, then getResourceRead repeatedly, then
 * getResourceClose, and any other loader call in between replaces the stream. destroy drops the
 * references, after which lookups fail until init runs again.
 */
package com.solsatra.android.GAND.GloftLG2P;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

class GLResLoader
{

    /**
     * Copies an asset into a newly created temporary file ending in .mp4 and returns its absolute
     * path. It returns null when the file can't be created, the asset can't be opened or the copy
     * throws. A fresh temp file is made on every call, so earlier copies are never reused.
     */
    public static String copyMovieFileFromAssetsToTMP(String assetName)
    {
        File file;
        try
        {
            file = File.createTempFile("intro", ".mp4");
        }
        catch (Exception exception)
        {
            GLDebug.DBG("chan", "failed create movie file");
            file = null;
        }
        String path = file != null ? file.getAbsolutePath() : null;
        GLDebug.DBG("0 chan movie", "fileName: " + path);
        if(file != null)
        {
            GLDebug.DBG("1 chan movie", "destFile: " + file);
            // getResourceOpen leaves the source in the shared stream, whose available() count then
            // serves as the full size to copy.
            if(getResourceOpen(assetName) > 0)
            {
                GLDebug.DBG("2 chan movie", "opened source: " + assetName);
                FileOutputStream fileoutputstream = null;
                try
                {
                    fileoutputstream = new FileOutputStream(file);
                    int size = getResourceLength2();
                    GLDebug.DBG("5 chan movie", "source size: " + size);
                    // copy in 1024-byte chunks, then the remainder
                    for(int copied = 0; copied < size;)
                    {
                        // For a size of 2500, two full chunks bring copied to 2048; since 2048 +
                        // 1024 is not below 2500, the last 452 bytes are read in one go. A size of
                        // exactly 2048 ends with a 1024-byte remainder write.
                        if(copied + 1024 < size)
                        {
                            fileoutputstream.write(getResourceRead(1024));
                            copied += 1024;
                        } else
                        if(copied < size)
                        {
                            fileoutputstream.write(getResourceRead(size - copied));
                            copied += size - copied;
                        }
                    }

                    GLDebug.DBG("3 chan movie", "almost finished");
                    getResourceClose();
                    fileoutputstream.close();
                }
                catch(Exception exception)
                {
                    // A null chunk from getResourceRead makes write throw and lands here too; the
                    // shared stream is closed and null is returned.
                    getResourceClose();
                    // fileoutputstream is still null if its constructor threw, so this close is
                    // guarded by its own empty catch.
                    try { fileoutputstream.close(); } catch(Exception closeException) { }
                    path = null;
                }
            } else
            {
                path = null;
            }
        } else
        {
            GLDebug.DBG("4 chan movie", "copyMovieFileFromAssetsToTMP exist no copy need");
        }
        return path;
    }

    /**
     * Copies an asset to a destination path using the same chunked loop and shared stream as the
     * movie copy. Returns 1 after a full copy, 0 when the destination exists and overwrite is
     * false, and -1 when the source can't be opened or copying throws.
     */
    public static int copyResourceFromAssets(String source, String destination, boolean overwrite)
    {
        File file = new File(destination);
        if(!file.exists() || overwrite)
        {
            // Failures of the delete and recreate are ignored, since the FileOutputStream opened
            // below truncates the file in any case.
            if(overwrite && file.exists())
                try
                {
                    file.delete();
                    file.createNewFile();
                }
                catch(Exception exception)
                {
                }
            FileOutputStream fileoutputstream = null;
            if(getResourceOpen(source) > 0)
                try
                {
                    fileoutputstream = new FileOutputStream(file);
                    int size = getResourceLength2();
                    for(int copied = 0; copied < size;)
                    {
                        if(copied + 1024 < size)
                        {
                            fileoutputstream.write(getResourceRead(1024));
                            copied += 1024;
                        } else
                        if(copied < size)
                        {
                            fileoutputstream.write(getResourceRead(size - copied));
                            copied += size - copied;
                        }
                    }

                    getResourceClose();
                    fileoutputstream.close();
                    return 1;
                }
                catch(Exception exception)
                {
                    getResourceClose();
                    try { fileoutputstream.close(); } catch(Exception closeException) { }
                    return -1;
                }
            else
                return -1;
        } else
        {
            return 0;
        }
    }

    public static void destroy()
    {
        resources = null;
        assets = null;
        stream = null;
    }

    /**
     * Reads through the given context rather than the stored resources, so it does not depend on
     * init. The whole body is taken in a single read sized by available().
     */
    public static byte[] getRawResource(int resId, Context context)
    {
        byte data[];
        try
        {
            stream = context.getResources().openRawResource(resId);
            int available = stream.available();
            data = new byte[available];
            stream.read(data, 0, available);
            stream.close();
            stream = null;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            getResourceClose();
            return null;
        }
        return data;
    }

    /**
     * Returns length bytes starting at offset, trying the res_ raw resource first and the asset
     * otherwise, or null when both fail. Only one read is made, so any bytes it does not deliver
     * stay zero.
     */
    private static byte[] getResourceBytes(String name, int offset, int length)
    {
        // For "./data/Ball.PNG", the prefix is stripped to data/Ball.PNG and the last segment is
        // lowercased and cut at its first dot to ball. The directory is kept, giving data/res_ball
        // to look up as a drawable. getIdentifier gives 0 when no such resource exists, which
        // sends the lookup on to the assets.
        if(name.startsWith(".//"))
            name = name.substring(3);
        else
        if(name.startsWith("./"))
            name = name.substring(2);
        name = name.trim();
        String baseName = name.substring(name.lastIndexOf('/') + 1).toLowerCase();
        int dot = baseName.indexOf('.');
        if(dot != -1)
            baseName = baseName.substring(0, dot);
        String resName = name.substring(0, name.lastIndexOf('/') + 1) + "res_" + baseName;
        int id = resources.getIdentifier(resName, "drawable", GameRenderer.context.getPackageName());
        stream = null;
        // If opening the raw resource throws, null comes back at once without trying the asset;
        // only a null stream falls through to the asset path.
        if(id != 0)
            try
            {
                stream = resources.openRawResource(id);
                if(stream != null)
                {
                    byte data[] = new byte[length];
                    stream.skip(offset);
                    stream.read(data, 0, length);
                    stream.close();
                    stream = null;
                    return data;
                }
            }
            catch(Exception exception)
            {
                getResourceClose();
                return null;
            }
        try
        {
            stream = assets.open(name, AssetManager.ACCESS_RANDOM);
            byte data[] = new byte[length];
            if(offset > 0)
                stream.skip(offset);
            stream.read(data, 0, length);
            stream.close();
            stream = null;
            return data;
        }
        catch(Exception exception)
        {
            getResourceClose();
        }
        return null;
    }

    public static void getResourceClose()
    {
        try
        {
            if(stream != null)
            {
                stream.close();
                stream = null;
            }
        }
        catch(Exception exception) { }
    }

    /**
     * Reads a whole raw resource by id through the stored resources in one read, or returns null
     * on failure.
     */
    public static byte[] getResourceFull(int resId)
    {
        byte data[];
        try
        {
            stream = resources.openRawResource(resId);
            int available = stream.available();
            data = new byte[available];
            stream.read(data, 0, available);
            stream.close();
            stream = null;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            getResourceClose();
            data = null;
        }
        return data;
    }

    /**
     * Returns a file's entire contents, trying the res_ raw resource, then the asset, then the
     * same name under the external-storage directory. When none of these exists it logs an error
     * and returns null.
     */
    public static byte[] getResourceFull(String name)
    {
        if(name.startsWith(".//"))
            name = name.substring(3);
        else
        if(name.startsWith("./"))
            name = name.substring(2);
        name = name.trim();
        String baseName = name.substring(name.lastIndexOf('/') + 1).toLowerCase();
        int dot = baseName.indexOf('.');
        if(dot != -1)
            baseName = baseName.substring(0, dot);
        String resName = name.substring(0, name.lastIndexOf('/') + 1) + "res_" + baseName;
        int id = resources.getIdentifier(resName, "drawable", GameRenderer.context.getPackageName());
        stream = null;
        if(id != 0)
            try
            {
                stream = resources.openRawResource(id);
                if(stream != null)
                {
                    // available() is taken as the full size, so the whole content is expected from
                    // the single read below.
                    int available = stream.available();
                    byte data[];
                    // a resource of exactly 1 MB reuses the shared buffer
                    if(available != 1048576)
                        data = new byte[available];
                    else
                        data = sharedBuffer;
                    stream.read(data, 0, available);
                    stream.close();
                    stream = null;
                    return data;
                }
            }
            catch(Exception exception)
            {
                // A failed raw-resource read returns null at once; only a missing id or a null
                // stream moves on to the assets.
                getResourceClose();
                return null;
            }
        try
        {
            stream = assets.open(name, AssetManager.ACCESS_RANDOM);
            int available = stream.available();
            byte data[];
            // Every source of exactly 1 MB returns the same sharedBuffer array, so its contents
            // change when the next such file is loaded.
            if(available != 1048576)
                data = new byte[available];
            else
                data = sharedBuffer;
            stream.read(data, 0, available);
            stream.close();
            stream = null;
            return data;
        }
        catch(Exception exception)
        {
            // Only an asset failure reaches the external-storage fallback; the shared stream is
            // closed before trying it.
            getResourceClose();
            File file = new File("/sdcard/publisher/games/lgolf2//" + name);
            FileInputStream fileinputstream = null;
            if(file.exists())
                try
                {
                    fileinputstream = new FileInputStream(file);
                    int available = fileinputstream.available();
                    byte data[];
                    if(available != 1048576)
                        data = new byte[available];
                    else
                        data = sharedBuffer;
                    fileinputstream.read(data, 0, available);
                    fileinputstream.close();
                    return data;
                }
                catch(Exception readException)
                {
                    try { fileinputstream.close(); } catch(Exception closeException) { }
                    return null;
                }
            else
                GLDebug.debugMessage(3, "GLResLoader", "ERROR not found getResourceFull : " + name);
        }
        return null;
    }

    /**
     * Returns a file's size in bytes from the same three sources as getResourceFull, or 0 when
     * nothing is found or a step throws. Each stream is closed right after available() is read.
     * The asset is opened in streaming mode because no data is read.
     */
    private static int getResourceLength(String name)
    {
        if(name.startsWith(".//"))
            name = name.substring(3);
        else
        if(name.startsWith("./"))
            name = name.substring(2);
        name = name.trim();
        String baseName = name.substring(name.lastIndexOf('/') + 1).toLowerCase();
        int dot = baseName.indexOf('.');
        if(dot != -1)
            baseName = baseName.substring(0, dot);
        String resName = name.substring(0, name.lastIndexOf('/') + 1) + "res_" + baseName;
        int id = resources.getIdentifier(resName, "drawable", GameRenderer.context.getPackageName());
        stream = null;
        if(id != 0)
            try
            {
                stream = resources.openRawResource(id);
                if(stream != null)
                {
                    int available = stream.available();
                    stream.close();
                    stream = null;
                    return available;
                }
            }
            catch(Exception exception)
            {
                // An exception from the raw resource returns 0 without trying the asset or the
                // external file.
                return 0;
            }
        try
        {
            stream = assets.open(name, AssetManager.ACCESS_STREAMING);
            if(stream != null)
            {
                int available = stream.available();
                stream.close();
                stream = null;
                return available;
            }
        }
        catch(Exception exception) { }
        File file = new File("/sdcard/publisher/games/lgolf2//" + name);
        if(file.exists())
            try
            {
                FileInputStream fileinputstream = new FileInputStream(file);
                int available = fileinputstream.available();
                fileinputstream.close();
                return available;
            }
            catch(Exception exception)
            {
                return 0;
            }
        else
            GLDebug.debugMessage(3, "GLResLoader", "ERROR not found getResourceLength : " + name);
        return 0;
    }

    /**
     * Size of the stream left open by getResourceOpen; 0 when none is open or available() throws.
     */
    public static int getResourceLength2()
    {
        int available;
        try
        {
            available = 0;
            if(stream != null) { available = stream.available(); }
        }
        catch(Exception exception)
        {
            return 0;
        }
        return available;
    }

    // sound resources are raw ids counted from installer_000
    private static int getResourceLengthSoundRaw(int index)
    {
        // Opens the sound's raw resource only to read its size and closes it again, giving 0 on
        // any failure.
        int length;
        try
        {
            stream = resources.openRawResource(R.raw.installer_000 + index);
            length = stream.available();
            stream.close();
            stream = null;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            getResourceClose();
            length = 0;
        }
        return length;
    }

    /**
     * Opens the file into the shared stream and returns 1, or 0 when neither the res_ raw resource
     * nor the asset opens. The stream stays open for getResourceLength2, getResourceRead and
     * getResourceClose. The asset is requested in random access mode.
     */
    public static int getResourceOpen(String name)
    {
        if(name.startsWith(".//"))
            name = name.substring(3);
        else
        if(name.startsWith("./"))
            name = name.substring(2);
        name = name.trim();
        String baseName = name.substring(name.lastIndexOf('/') + 1).toLowerCase();
        int dot = baseName.indexOf('.');
        if(dot != -1)
            baseName = baseName.substring(0, dot);
        String resName = name.substring(0, name.lastIndexOf('/') + 1) + "res_" + baseName;
        int id = resources.getIdentifier(resName, "drawable", GameRenderer.context.getPackageName());
        stream = null;
        if(id != 0)
            try
            {
                stream = resources.openRawResource(id);
                if(stream != null)
                    return 1;
            }
            catch(Exception exception)
            {
                // A throwing raw-resource open returns 0 without trying the asset.
                return 0;
            }
        int result = 0;
        try
        {
            opened = true;
            stream = assets.open(name, AssetManager.ACCESS_RANDOM);
            result = stream != null ? 1 : 0;
        }
        catch(Exception exception) { }
        return result;
    }

    /**
     * Returns the next count bytes of the shared stream, looping because one read may deliver
     * fewer. If the stream ends early the tail stays zero. Returns null when nothing is open or a
     * read throws.
     */
    public static byte[] getResourceRead(int count)
    {
        try
        {
            if(stream != null)
            {
                byte data[] = new byte[count];
                for(int n = 0, r; n < count && (r = stream.read(data, n, count - n)) > 0; n += r);
                return data;
            }
            return null;
        }
        catch(Exception exception)
        {
            return null;
        }
    }

    /**
     * Reads a whole sound clip into memory with one read sized by available(), or returns null on
     * failure.
     */
    private static byte[] getSoundRaw(int index)
    {
        byte data[];
        try
        {
            stream = resources.openRawResource(R.raw.installer_000 + index);
            data = new byte[stream.available()];
            stream.read(data);
            stream.close();
            stream = null;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            getResourceClose();
            return null;
        }
        return data;
    }

    /**
     * Hands back a separate stream outside the shared field, so the caller must close it; returns
     * null on failure.
     */
    public static InputStream getSoundRawIS(int index)
    {
        try
        {
            return resources.openRawResource(R.raw.installer_000 + index);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }

    public static String getString(int resId, Context context)
    {
        try
        {
            return context.getResources().getString(resId);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Runs the native setup, then takes resources and assets from GameRenderer.context, which must
     * already be set. It is called from GameRenderer.onSurfaceCreated.
     */
    static void init()
    {
        nativeInit();
        resources = GameRenderer.context.getResources();
        assets = GameRenderer.context.getAssets();
        stream = null;
    }

    private static native void nativeInit();

    private static Resources resources;
    private static AssetManager assets;
    /**
     * The single stream every open-read-close sequence uses; it is nulled after each close so
     * getResourceClose and getResourceRead can tell that nothing is open.
     */
    private static InputStream stream;
    private static boolean opened = false;
    /**
     * 1 MB array handed out by getResourceFull, in place of a new one, whenever a source is
     * exactly that size.
     */
    private static byte sharedBuffer[] = new byte[0x100000];

}
