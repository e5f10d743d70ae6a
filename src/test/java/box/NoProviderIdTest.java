/*
 * Checks that a JAD without ProviderID leads to a 6-item screen ending in a TextItem, with this
 * pixel colour, and that the left soft key exits.
 */
package box;

import items.TextItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/* A JAD without ProviderID */
public class NoProviderIdTest extends Phone
{
    @Test
    public void missingProviderIdScreenExitsOnTheLeftSoftKey() throws Exception
    {
        awaitScreen(6, TextItem.class);
        assertEquals(0xFF6600, pixel(62, 42));

        exitWithLeftSoftKey();
    }
}
