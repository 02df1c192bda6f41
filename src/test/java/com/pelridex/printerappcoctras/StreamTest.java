/*
 * Checks Stream's text helpers: readStream joins a stream's lines into one string and gives null
 * when the stream is empty, and the other helpers fit text to a column width.
 */
package com.pelridex.printerappcoctras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StreamTest {

    private final Stream stream = new Stream();

    @Test
    public void readStreamJoinsLinesAndGivesNullWhenEmpty() {
        // Both the inner \n and the trailing \r\n are dropped, so the two lines join with nothing
        // between them.
        byte[] text = "[{\"VEND\":1,\n\"NOMBRE\":\"ANA\"}]\r\n".getBytes(StandardCharsets.UTF_8);
        assertEquals("[{\"VEND\":1,\"NOMBRE\":\"ANA\"}]", stream.readStream(new ByteArrayInputStream(text)));
        assertNull(stream.readStream(new ByteArrayInputStream(new byte[0])));
    }

    @Test
    public void tamDatoCutsOrPadsBySide() {
        assertEquals("abcde", stream.tamDato("abcdefg", 5, "D"));
        assertEquals("ab   ", stream.tamDato("ab", 5, "D"));
        assertEquals("   ab", stream.tamDato("ab", 5, "I"));
        assertEquals("ab", stream.tamDato("ab", 5, "X"));
    }

    @Test
    public void ajusteTamAndImprimaNumeroKeepTheWidth() {
        assertEquals("ab   ", stream.ajusteTam("ab", 5));
        assertEquals("abcde", stream.ajusteTam("abcdefg", 5));
        assertEquals("   42", stream.imprimaNumero("42", 5));
        // imprimaNumero pads on the left only and never cuts a longer number.
        assertEquals("1234567", stream.imprimaNumero("1234567", 5));
    }
}
