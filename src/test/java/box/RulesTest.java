/*
 * Checks the app's parsing, text decoding, focus and wrapping rules against its bundled resources
 * rather than hand-made fixtures. Tests that need the app's font or language lines call canvas()
 * first, which waits for the running app's screen before building a bare MenuCanvas. DataStore is
 * read through static calls, so each test that reads it loads a file or record string just before
 * doing so.
 */
package box;

import items.AssetRegistry;
import items.MenuCanvas;
import items.ScrollingTextItem;
import items.SpacerItem;
import items.TextBlock;
import items.TextItem;

import org.junit.Test;

import utils.TextUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/* The rules the jobs rest on, with the app's own resources */
public class RulesTest extends Phone
{
    /* A bare screen with the app's font, once the app has loaded its assets */

    private static MenuCanvas canvas() throws InterruptedException
    {
        awaitScreen(10, ScrollingTextItem.class);
        // The soft-key actions are left empty, so this bare screen does nothing on those keys.
        MenuCanvas canvas = new MenuCanvas()
        {
            public void leftSoftKeyAction() {}
            public void rightSoftKeyAction() {}
        };
        canvas.setFont(AssetRegistry.getFont(0));
        return canvas;
    }

    @Test
    public void quotedListsPairTitlesWithFiles()
    {
        QuotedListParser list = new QuotedListParser("/data/poems.lst");
        assertEquals(3, list.size());
        assertEquals("Стихи 1", list.keyAt(0));
        assertEquals("/data/poems.txt", list.valueAt(0));
        // The third entry has a title but an empty file value.
        assertEquals("", list.valueAt(2));
        assertEquals(0, QuotedListParser.fileType("/data/poems.lst"));
        assertEquals(1, QuotedListParser.fileType("/data/poems.txt"));
    }

    @Test
    public void pageFilesSplitIntoTitleAndPagesDecodedFromWindows1251()
    {
        DataStore.loadFile("/data/poems.txt");
        assertEquals("Стихи", DataStore.getTitle());
        assertEquals(3, DataStore.getPageCount());
        assertTrue(DataStore.getPage(2).toString().startsWith("Ёлки зелёные"));

        // Offset 1 and length 4 skip the zero bytes at each end, so only the four middle bytes
        // become characters.
        assertEquals("Аaяё", TextUtils.decode(new byte[] { 0, (byte)0xC0, 'a', (byte)0xFF, (byte)0xB8, 0 }, 1, 4));
    }

    @Test
    public void offersSplitIntoTheirFields()
    {
        // Records end with '~' and fields are split on '|', in the order code, address, number,
        // text, extra.
        DataStore.loadRecords("1|Joke|1121|JOKE|1 USD~0|Tip|0|FREE|free~");
        assertEquals(2, DataStore.getRecordCount());
        assertEquals("0", DataStore.getCode(1).toString());
        assertEquals("Tip", DataStore.getAddress(1).toString());
        assertEquals("1121", DataStore.getNumber(0).toString());
        assertEquals("JOKE", DataStore.getText(0).toString());
        assertEquals("free", DataStore.getExtra(1).toString());
    }

    @Test
    public void languageLinesLoseTheirLineEnds() throws Exception
    {
        // canvas() is called only to wait until the app has loaded its own language lines.
        canvas();
        assertEquals("Get new SMS", AssetRegistry.getLine(0));
        assertEquals("the JAD file.", AssetRegistry.getLine(18));
        // The app's lines fill indexes 0 to 18, so the lines loaded next are appended from index
        // 19.
        assertNull(AssetRegistry.getLine(19));

        AssetRegistry.loadTextLines("/box/plain.lng");
        assertEquals("One", AssetRegistry.getLine(19));
        // An empty line in the file is kept as an empty string, so the numbering does not shift.
        assertEquals("", AssetRegistry.getLine(20));
        assertEquals("Two", AssetRegistry.getLine(21));
    }

    @Test
    public void focusPassesOverFlaggedItemsAndStaysAtTheEnds() throws Exception
    {
        MenuCanvas canvas = canvas();
        canvas.addItem(new SpacerItem(canvas, 2));
        canvas.addItem(new TextItem(canvas, "a"));
        canvas.addItem(new SpacerItem(canvas, 2));
        canvas.addItem(new SpacerItem(canvas, 2));
        canvas.addItem(new TextItem(canvas, "b"));
        canvas.addItem(new SpacerItem(canvas, 2));
        // Items 1 and 4 are text; the spacers at 0, 2, 3 and 5 are never focused.
        canvas.setFocusIndex(1);

        canvas.moveFocus(1);
        // From 1, focus passes over the spacers at 2 and 3 and lands on 4.
        assertEquals(4, canvas.getFocusIndex());
        canvas.moveFocus(1);
        assertEquals(4, canvas.getFocusIndex());
        canvas.moveFocus(-1);
        assertEquals(1, canvas.getFocusIndex());
        canvas.moveFocus(-1);
        assertEquals(1, canvas.getFocusIndex());
    }

    @Test
    public void textIsFittedAndWrappedToTheWidth() throws Exception
    {
        MenuCanvas canvas = canvas();
        TextBlock block = new TextBlock(canvas);
        assertEquals(2, TextUtils.fitCharCount(block, "wish", canvas.getTextWidth("wi")));
        // One pixel short of "wi" leaves room for just "w".
        assertEquals(1, TextUtils.fitLength(block, "wish", canvas.getTextWidth("wi") - 1));
        assertEquals(0, block.charWidth('\r'));

        block.setRowWidth(canvas.getTextWidth("wish you"));
        block.setText(new StringBuffer("wish you luck\r\nand"));
        // "wish you", "luck" and "and" give three rows; the CR LF counts as one break and has no
        // width.
        assertEquals(3 * block.getFontHeight(), block.getAdvance());

        block.setRowWidth(canvas.getTextWidth("wish"));
        block.setText(new StringBuffer("wishwishwish"));
        // A word wider than the row is broken, one "wish" per row.
        assertEquals(3 * block.getFontHeight(), block.getAdvance());
    }
}
