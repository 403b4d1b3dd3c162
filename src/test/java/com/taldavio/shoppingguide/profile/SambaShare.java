/*
 * Runs a real smbd for a test class and stops it. The constructor creates scratch folders, takes a
 * free loopback port, writes smb.conf, starts smbd and polls the port for up to 15 seconds before
 * setting the two system properties; stop clears them and ends the process. Tests find uploaded
 * files under share.
 */
package com.taldavio.shoppingguide.profile;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Debian's Samba (smbd) serving a guest share "User" on a free loopback port, every directory under
 * one scratch folder; the app's SMB upload setting (shop.smb.url) and the server's view of the share
 * (shop.smb.dir) point at it.
 */
final class SambaShare {
    final File root;
    /**
     * The folder the "User" share serves, where the app's uploads appear.
     */
    final File share;
    final int port;
    private final Process smbd;

    SambaShare() throws Exception {
        root = Files.createTempDirectory("smb").toFile();
        share = new File(root, "share");
        // Every folder smbd writes to lives under root, so it needs no system folders.
        for (String dir : new String[]{"share", "private", "lock", "state", "cache", "pid", "ncalrpc", "log"}) {
            new File(root, dir).mkdirs();
        }
        // Binding port 0 gets a free port from the OS; the socket is closed at once so smbd can
        // bind the same port.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        File conf = new File(root, "smb.conf");
        try (PrintWriter w = new PrintWriter(conf, "UTF-8")) {
            w.println("[global]");
            w.println("server role = standalone server");
            // NT1 lets clients that only speak SMB1 connect.
            w.println("server min protocol = NT1");
            w.println("smb ports = " + port);
            w.println("interfaces = 127.0.0.1");
            w.println("bind interfaces only = yes");
            w.println("disable netbios = yes");
            // Unknown users are mapped to the guest account, so clients connect without
            // credentials.
            w.println("map to guest = Bad User");
            w.println("guest account = nobody");
            for (String dir : new String[]{"private", "lock", "state", "cache", "pid", "ncalrpc"}) {
                // Builds the option names, e.g. "private dir", "ncalrpc dir" or "lock directory =
                // <root>/lock".
                w.println((dir.equals("private") ? "private dir" : dir.equals("ncalrpc") ? "ncalrpc dir" : dir + " directory")
                        + " = " + new File(root, dir).getAbsolutePath());
            }
            // %m expands to the client's machine name, giving one log file per client.
            w.println("log file = " + new File(root, "log/log.%m").getAbsolutePath());
            w.println("load printers = no");
            w.println("printing = bsd");
            w.println("printcap name = /dev/null");
            w.println("disable spoolss = yes");
            w.println("[User]");
            w.println("path = " + share.getAbsolutePath());
            w.println("guest ok = yes");
            w.println("guest only = yes");
            w.println("read only = no");
            // Files written through the share are owned by the user running the tests, who can
            // then read them.
            w.println("force user = " + System.getProperty("user.name"));
        }
        // --foreground keeps smbd as this child process; its output goes to log/smbd.out, which is
        // quoted if startup fails.
        smbd = new ProcessBuilder("/usr/sbin/smbd", "--foreground", "-s", conf.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(new File(root, "log/smbd.out")).start();
        // Each try waits up to 200 ms to connect, then 100 ms before retrying, until 15 seconds
        // have passed.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
                break;
            } catch (IOException e) {
                // An exited smbd fails at once instead of waiting out the deadline.
                if (!smbd.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("smbd did not start: "
                            + new String(Files.readAllBytes(new File(root, "log/smbd.out").toPath()), "UTF-8"));
                }
                Thread.sleep(100);
            }
        }
        // The URL ends in the share name "User" and a slash.
        System.setProperty("shop.smb.url", "smb://127.0.0.1:" + port + "/User/");
        System.setProperty("shop.smb.dir", share.getAbsolutePath());
    }

    void stop() throws InterruptedException {
        System.clearProperty("shop.smb.url");
        System.clearProperty("shop.smb.dir");
        smbd.destroy();
        // smbd gets five seconds to exit before it is killed forcibly.
        if (!smbd.waitFor(5, TimeUnit.SECONDS)) {
            smbd.destroyForcibly();
        }
    }
}
