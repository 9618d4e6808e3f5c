/*
 * Checks that SMB1MessageConverter accepts the SMB1 header bytes and rejects the SMB2 ones, and
 * that read throws SMB1NotSupportedException instead of parsing.
 */
package com.hierynomus.mssmb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SMB1MessageConverterTest {

    @Test
    public void handlesOnlySmb1HeaderAndRefusesToRead() {
        SMB1MessageConverter converter = new SMB1MessageConverter();
        byte[] smb1 = {(byte) 0xFF, 'S', 'M', 'B', 0x72};
        byte[] smb2 = {(byte) 0xFE, 'S', 'M', 'B', 0x40};

        assertTrue(converter.canHandle(smb1));
        assertFalse(converter.canHandle(smb2));
        try {
            converter.read(smb1);
            // This line is reached only if read returns normally, which fails the test.
            throw new AssertionError("read must refuse SMB1");
        } catch (SMB1NotSupportedException expected) {
            // SMB1 is never parsed
        }
    }
}
