/*
 * Recognizes SMB1 packets by their four-byte header, 0xFF followed by 'S', 'M' and 'B', but read
 * always throws SMB1NotSupportedException. canHandle needs an array of at least four bytes.
 */
package com.hierynomus.mssmb;

import com.hierynomus.protocol.transport.PacketFactory;

public class SMB1MessageConverter implements PacketFactory<SMB1Packet> {

    @Override
    public SMB1Packet read(byte[] data) throws SMB1NotSupportedException {
        throw new SMB1NotSupportedException();
    }

    @Override
    public boolean canHandle(byte[] data) {
        return data[0] == (byte) 0xFF && data[1] == 'S' && data[2] == 'M' && data[3] == 'B';
    }

}
