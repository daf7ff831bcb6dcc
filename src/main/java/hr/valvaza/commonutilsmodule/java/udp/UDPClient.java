/*
 * Sends byte arrays as single UDP datagrams through one DatagramSocket opened at construction.
 * Host and port are read on each push, so the setters change the destination of later sends. The
 * host name is resolved again on every call.
 */
package hr.valvaza.commonutilsmodule.java.udp;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

class UDPClient {
    private String host = null;
    private int port = 0;
    private DatagramSocket socket;

    UDPClient(String host, int port) throws SocketException {
        this.host = host;
        this.port = port;
        this.socket = new DatagramSocket();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Sizes above 512 are only logged as a warning. Sizes above 65507, the largest IPv4 UDP
     * payload (65535 minus 20 IP and 8 UDP header bytes), are refused before any send.
     */
    void push(byte[] dataToSend) throws Exception {
        Log.v(UDPClient.class.getSimpleName(), "push UDP host:"+host+" port:"+ port);
        if(dataToSend.length>512) {
            Log.w(UDPClient.class.getSimpleName(), "datagram length more then 512 bytes, packet transmission problem can occur length:" + dataToSend.length);
        }
        if(dataToSend.length>65507) {
            throw new Exception("datagram length more then max UDP message size! length:"+dataToSend.length);
        }
        DatagramPacket packet = new DatagramPacket(dataToSend, dataToSend.length, InetAddress.getByName(host), port);
        socket.send(packet);
    }

}
