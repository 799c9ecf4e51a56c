package com.valrilix.detr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TosunTest {

    /**
     * The leading space of the input is dropped, while the final newline still becomes a br inside
     * the coloured line.
     */
    @Test
    public void htmlAnlamFormatla() {
        // XxTr: "@" labels styled, lines opening with an abbreviation coloured, the marker bold.
        assertEquals("<font color='#5199a6'><b><i>isim</i></b></font> ev<br>"
                        + "<font color='#314586'><b>pl.</b> evler<br></font>",
                Tosun.htmlAnlamFormatla("XxTr", " @isim ev\n@pl. evler\n"));
        // TrXx: only the line breaks, three in a row kept as two.
        assertEquals("@isim ev<br><br>Haus", Tosun.htmlAnlamFormatla("TrXx", "@isim ev\r\n\r\n\r\nHaus"));
    }
}
