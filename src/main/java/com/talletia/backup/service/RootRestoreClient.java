/*
 * Sends an app list to a local restore service over a socket and reads back an integer result.
 * connectSocket tries a filesystem-namespace LocalSocket at SERVER_SOCKET first, and if that
 * throws, a TCP socket to the local host on port 6939. The two-argument constructor connects,
 * writes the list as one line, reads one reply line through getRestoreResult and closes both
 * sockets in its finally block. isSocketOpen uses the same connect and close pair as a probe.
 */
package com.talletia.backup.service;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class RootRestoreClient {
    public static final String SERVER_SOCKET = "/data/system/6939";
    private BufferedReader in;
    private PrintWriter out;
    private Socket socketOld = null;
    private LocalSocket socket = null;
    /**
     * Keeps -1 unless the constructor reaches the point where the reply is read; the no-argument
     * constructor leaves it at -1.
     */
    private int iCopyResult = -1;

    public RootRestoreClient() {}

    public RootRestoreClient(final Context context, final String strAppList) {
        try {
            connectSocket();
            if (this.socket != null) {
                out = new PrintWriter(socket.getOutputStream(), true);
            } else if (this.socketOld != null) {
                out = new PrintWriter(socketOld.getOutputStream(), true);
            }
            if (out != null) {
                out.println(strAppList);
                // The reply is read while the connection is still open, and out is closed only
                // after it.
                iCopyResult = getRestoreResult();
                out.close();
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeSocket();
        }
    }

    // Tries the local filesystem socket first, then falls back to a TCP socket on port 6939
    private void connectSocket() throws IOException {
        try {
            this.socket = new LocalSocket();
            socket.connect(new LocalSocketAddress(SERVER_SOCKET,
                    LocalSocketAddress.Namespace.FILESYSTEM));
        } catch (Exception e) {
            e.printStackTrace();
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // Clearing socket here makes the writer, reader and probe code fall through to
            // socketOld.
            socket = null;
            try {
                socketOld = new Socket(InetAddress.getLocalHost().getHostAddress(), 6939);
            } catch (Exception e1) {
                e1.printStackTrace();
                socketOld = null;
            }
        }
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
        if (socketOld != null) {
            try {
                socketOld.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socketOld = null;
        }
    }

    public int getRestoreResult() throws IOException {
        // A stream that ends without a line yields 0; a reply line "3" yields 3.
        int result = 0;
        if (socket != null) {
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        } else if (socketOld != null) {
            in = new BufferedReader(new InputStreamReader(socketOld.getInputStream()));
        }
        String outputStr = in.readLine();
        if (outputStr != null) {
            result = Integer.parseInt(outputStr);
        }
        in.close();
        return result;
    }

    public boolean isSocketOpen() {
        boolean bRet = false;
        try {
            connectSocket();
            // The local socket is checked first, matching the order connectSocket tries them.
            if (socket != null && socket.isConnected()) {
                bRet = true;
            } else if (socketOld != null) {
                bRet = socketOld.isConnected();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeSocket();
        }
        return bRet;
    }

    /**
     * Returns the value captured by the two-argument constructor, not a fresh query.
     */
    public int getOperateResult() {
        return iCopyResult;
    }
}
