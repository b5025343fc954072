// Stand-in for the Zebra printer SDK, which no registry serves: it speaks ZPL and SGD to the printer
// over TCP and finds printers through com.quaretro.stubs.StandInPrinter.search.
package com.zebra.sdk.comm;

import com.quaretro.stubs.StandInPrinter;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpConnection implements Connection {
    private final String address;
    private final int port;
    private Socket socket;
    private DataInputStream in;

    public TcpConnection(String address, int port) {
        this.address = address;
        this.port = port;
    }

    /**
     * Throws ConnectionException when nothing answers within five seconds.
     */
    @Override
    public void open() throws ConnectionException {
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(address, port), 5000);
            socket.setSoTimeout(5000);
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        } catch (IOException e) {
            throw new ConnectionException("Could not connect to " + address + ":" + port + ": " + e.getMessage());
        }
    }

    @Override
    public void close() throws ConnectionException {
        try {
            socket.close();
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage());
        }
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        try {
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage());
        }
    }

    @Override
    public String readLine() throws ConnectionException {
        try {
            String line = StandInPrinter.readLine(in);
            if (line == null) {
                throw new ConnectionException("The printer closed the connection");
            }
            return line;
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage());
        }
    }
}
