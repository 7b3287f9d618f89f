/*
 * Runs an nginx RTMP server as a child process for tests and inspects what it records. start()
 * writes a config into a fresh temp directory, launches nginx on a port picked by freePort(), and
 * returns once a TCP connect to that port succeeds. get() keeps one shared instance in a static
 * field and starts a new one when the old process has died; stop() ends a server and forgets it if
 * it was the shared one. probe() and codecs() run ffprobe on a recorded file and return its values
 * as trimmed lines.
 */
package com.dorretia;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

/**
 * The RTMP media server for the tests: Debian's nginx with libnginx-mod-rtmp, on 127.0.0.1 on a
 * free port, run as a child process ({@code daemon off;}) from a config in a temp dir.
 * Application {@code live} records every stream ({@code record all}) to {@link #recordDir} as
 * NAME.flv. {@link #get()} starts one per JVM (per Robolectric sandbox) and it is destroyed at
 * JVM exit or by {@link #stop()}.
 */
public final class NginxRtmp {
    public static final String MODULE = "/usr/lib/nginx/modules/ngx_rtmp_module.so";

    /**
     * The shared server returned by get(), or null before first use or after stop().
     */
    private static NginxRtmp sInstance;

    public final int port;
    public final File dir;
    public final File recordDir;
    private final Process mProcess;

    private NginxRtmp(int aiPort, File aDir, File aRecordDir, Process aProcess) {
        port = aiPort;
        dir = aDir;
        recordDir = aRecordDir;
        mProcess = aProcess;
    }

    /** The shared server, started on first use. */
    public static synchronized NginxRtmp get() throws IOException {
        // A dead process is replaced too, so a crashed server doesn't fail every later test.
        if (sInstance == null || !sInstance.mProcess.isAlive()) {
            sInstance = start();
        }
        return sInstance;
    }

    /** A new server of its own. */
    public static NginxRtmp start() throws IOException {
        File loDir = Files.createTempDirectory("nginx-rtmp").toFile();
        File loRecord = new File(loDir, "record");
        // A fresh temp directory has no record subdirectory yet, so a failing mkdir means the
        // directory could not be created.
        if (!loRecord.mkdir()) {
            throw new IOException("mkdir " + loRecord);
        }
        // the worker runs as nobody: it must reach and write the record dir
        Files.setPosixFilePermissions(loDir.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
        Files.setPosixFilePermissions(loRecord.toPath(), PosixFilePermissions.fromString("rwxrwxrwx"));
        int liPort = freePort();
        String lstrConf = "load_module " + MODULE + ";\n"
                + "daemon off;\n"
                + "worker_processes 1;\n"
                + "error_log " + new File(loDir, "error.log") + " info;\n"
                + "pid " + new File(loDir, "nginx.pid") + ";\n"
                + "events { worker_connections 64; }\n"
                + "rtmp {\n"
                + "  server {\n"
                + "    listen 127.0.0.1:" + liPort + ";\n"
                // the stand-in encoder's I_PCM key frames of the Super preset exceed the default 1M
                + "    max_message 8M;\n"
                + "    application live {\n"
                + "      live on;\n"
                + "      record all;\n"
                + "      record_path " + loRecord + ";\n"
                + "    }\n"
                + "  }\n"
                + "}\n";
        File loConf = new File(loDir, "nginx.conf");
        Files.write(loConf.toPath(), lstrConf.getBytes(StandardCharsets.UTF_8));
        // -p makes the temp directory the prefix and -e sets the early error log. Its own output
        // and errors go to nginx.out, which the failure message includes.
        Process loProcess = new ProcessBuilder("nginx", "-c", loConf.getPath(), "-p", loDir.getPath(),
                "-e", new File(loDir, "error.log").getPath())
                .redirectErrorStream(true)
                .redirectOutput(new File(loDir, "nginx.out"))
                .start();
        final NginxRtmp loServer = new NginxRtmp(liPort, loDir, loRecord, loProcess);
        // The shutdown hook kills the server at JVM exit even if no test calls stop().
        Runtime.getRuntime().addShutdownHook(new Thread(loServer::destroy));
        // Polls for up to 10 s: each try connects with a 200 ms timeout, then waits 50 ms. A
        // process that exits ends the wait at once with both logs in the exception.
        long liEnd = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < liEnd) {
            if (!loProcess.isAlive()) {
                throw new IOException("nginx exited: " + read(new File(loDir, "nginx.out")) + read(new File(loDir, "error.log")));
            }
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", liPort), 200);
                return loServer;
            } catch (IOException e) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                    // An interrupted wait gives up, and the server is destroyed below like a
                    // timeout.
                    break;
                }
            }
        }
        loServer.destroy();
        throw new IOException("nginx did not listen on " + liPort);
    }

    /** rtmp://127.0.0.1:PORT/live/NAME */
    public String url(String astrName) {
        return "rtmp://127.0.0.1:" + port + "/live/" + astrName;
    }

    /** Where the stream NAME is recorded. */
    public File recording(String astrName) {
        return new File(recordDir, astrName + ".flv");
    }

    public void stop() {
        destroy();
        synchronized (NginxRtmp.class) {
            // Only clears the shared field when it still points at this server, so stopping a
            // separately started server leaves get() untouched.
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    private void destroy() {
        mProcess.destroy();
        try {
            // Waits for the process to end, so the port is free once this returns.
            mProcess.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A port nobody listens on right now. */
    public static int freePort() throws IOException {
        // Binds port 0 on loopback to let the OS pick a port, then closes it again before
        // returning the number.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    /** The codec names ffprobe reads from a media file, one per stream (e.g. h264, aac). */
    public static List<String> codecs(File aFile) throws IOException, InterruptedException {
        return probe(aFile, "stream=codec_name");
    }

    /** ffprobe's values for -show_entries (e.g. "stream=width,height"), one line per stream. */
    public static List<String> probe(File aFile, String astrEntries) throws IOException, InterruptedException {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", astrEntries,
                "-of", "csv=p=0", aFile.getPath()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        List<String> loRet = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            String l;
            while ((l = r.readLine()) != null) {
                // Blank lines are dropped and the rest trimmed.
                if (!l.trim().isEmpty()) loRet.add(l.trim());
            }
        }
        p.waitFor();
        return loRet;
    }

    private static String read(File f) {
        try {
            // A missing or unreadable log gives an empty string, so building the error message
            // cannot fail.
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
