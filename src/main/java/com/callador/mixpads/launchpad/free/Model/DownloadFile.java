/*
 * One instance runs at most one download. start posts downloadStart, then a worker thread runs
 * load, which fetches, unpacks and swaps in the folder; every result is posted through a
 * main-looper handler. cancel can be called from any thread: it sets a volatile flag that is
 * checked between steps and in the read loops, and it disconnects the live connection. The
 * delegate can be swapped while the download runs.
 */
package com.callador.mixpads.launchpad.free.Model;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Fetches one zip archive over HTTP on a background thread and unpacks it into a folder. The
 * archive goes to <folder>.zip and is unpacked into <folder>.part, which replaces the folder only
 * when everything worked. Callbacks arrive on the main thread.
 */
public class DownloadFile {

    public interface DownloadFileDelegate {
        void downloadStart();
        void downloadProgress(Float fraction);
        void downloadError(String error);
        void downloadSuccess();
    }

    private final String url;
    private final File folder;
    /**
     * Read by each posted callback at the moment it runs, so the newest delegate gets the event. A
     * null delegate simply drops it.
     */
    private volatile DownloadFileDelegate delegate;
    private volatile boolean isCancelled;
    /**
     * Set by fetch and cleared in load's finally; cancel reads it to break a blocked read.
     */
    private volatile HttpURLConnection connection;
    private Thread thread;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadFile(String url, File folder, DownloadFileDelegate delegate) {
        this.url = url;
        this.folder = folder;
        this.delegate = delegate;
    }

    public void setDelegate(DownloadFileDelegate delegate) {
        this.delegate = delegate;
    }

    public void start() {
        // A second call, even after the first download has ended, does nothing, so a new download
        // needs a new instance.
        if (thread != null) return;
        // Posted before the thread starts, so in the handler's queue downloadStart comes ahead of
        // any progress or result.
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.downloadStart();
            }
        });
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, "DownloadFile");
        thread.start();
    }

    /**
     * The running download stops and reports downloadError("Cancel"). An open connection is closed
     * so a blocked read ends at once.
     */
    public void cancel() {
        isCancelled = true;
        // Copied to a local because load's finally can null the field between the check and the
        // call.
        HttpURLConnection openConnection = connection;
        if (openConnection != null) openConnection.disconnect();
    }

    private void load() {
        File zipFile = new File(folder.getPath() + ".zip");
        File partFolder = new File(folder.getPath() + ".part");
        try {
            File parent = folder.getParentFile();
            // The parent folder is made first because the .zip file and the .part folder sit next
            // to the target folder.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("Can't create " + parent);
            fetch(zipFile);
            checkCancel();
            // Leftovers of an earlier failed run are removed, since unzip creates the .part folder
            // with mkdirs and mkdirs fails on a folder that already exists.
            deleteRecursive(partFolder);
            unzip(zipFile, partFolder);
            checkCancel();
            // The old folder is deleted first so the rename finds its name free, and the old files
            // stay until the new ones are fully unpacked.
            deleteRecursive(folder);
            if (!partFolder.renameTo(folder)) throw new IOException("Can't move to " + folder);
            zipFile.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) delegate.downloadSuccess();
                }
            });
        } catch (Exception e) {
            // Any failure, runtime exceptions included, removes both temporary paths so that a
            // retry starts clean.
            zipFile.delete();
            deleteRecursive(partFolder);
            // Once cancel has been called, every failure reports "Cancel", e.g. the IOException
            // thrown when disconnect breaks a blocked read. Otherwise the exception's message is
            // reported, or its text when it has no message.
            final String message = isCancelled ? "Cancel" : (e.getMessage() != null ? e.getMessage() : e.toString());
            post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) delegate.downloadError(message);
                }
            });
        } finally {
            // Cleared so that a late cancel has no connection to disconnect.
            connection = null;
        }
    }

    private void fetch(File zipFile) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        // Published before the first cancel check, so a cancel arriving from here on can
        // disconnect it.
        connection = urlConnection;
        checkCancel();
        try {
            // Both 15-second timeouts are set before getResponseCode, which is the call that
            // connects.
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            int code = urlConnection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code);
            // The length is -1 when the server sends none, and then no progress is posted at all.
            long length = urlConnection.getContentLengthLong();
            InputStream input = urlConnection.getInputStream();
            OutputStream output = new FileOutputStream(zipFile);
            try {
                byte[] buffer = new byte[8192];
                long loaded = 0;
                int lastPercent = -1;
                int count;
                while ((count = input.read(buffer)) != -1) {
                    checkCancel();
                    output.write(buffer, 0, count);
                    loaded += count;
                    // Progress is posted only when the whole percent changes.
                    if (length > 0) {
                        // Computed in long so that large files can't overflow. The first chunk
                        // always posts because lastPercent starts at -1: e.g. 8192 of 1,000,000
                        // bytes gives 0 percent and a fraction of 0.008192. Nothing more is posted
                        // until a later chunk passes 10,000 bytes. The cap at 100 holds even if
                        // the server sends more than it announced.
                        final int percent = (int) Math.min(100, loaded * 100 / length);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            // Final so the posted runnable can capture it, and capped at 1 like
                            // the percent.
                            final float fraction = Math.min(1f, (float) loaded / length);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (delegate != null) delegate.downloadProgress(fraction);
                                }
                            });
                        }
                    }
                }
            } finally {
                output.close();
                input.close();
            }
        } finally {
            // Runs on a bad status code too, so the connection is always released.
            urlConnection.disconnect();
        }
    }

    private void unzip(File zipFile, File target) throws IOException {
        if (!target.mkdirs()) throw new IOException("Can't create " + target);
        // The separator is appended so that a sibling such as <folder>.part2 can't pass the prefix
        // check against <folder>.part.
        String targetPath = target.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                // Checked once per entry, so a cancel takes effect between files, not inside one.
                checkCancel();
                ZipEntry entry = entries.nextElement();
                File file = new File(target, entry.getName());
                // An entry such as "../x" would land outside the folder.
                if (!file.getCanonicalPath().startsWith(targetPath)) throw new IOException("Bad zip entry " + entry.getName());
                if (entry.isDirectory()) {
                    if (!file.isDirectory() && !file.mkdirs()) throw new IOException("Can't create " + file);
                    continue;
                }
                // An archive may list files without their directory entries, so each file's parent
                // is made on demand.
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("Can't create " + parent);
                InputStream input = zip.getInputStream(entry);
                OutputStream output = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = input.read(buffer)) != -1) output.write(buffer, 0, count);
                } finally {
                    output.close();
                    input.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    private void checkCancel() throws IOException {
        if (isCancelled) throw new IOException("Cancel");
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static void deleteRecursive(File file) {
        // listFiles returns null for a plain file or a missing path, so the same call removes
        // files and folders, and does nothing for a missing path without throwing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(child);
        }
        file.delete();
    }
}
