/*
 * Runs the app with a JAD without FriendSMS, where the main list has 8 items. Methods run in name
 * order, so the exit test, which ends the MIDlet, comes last.
 */
package box;

import items.ImageItem;
import items.ScrollingTextItem;
import items.TextBlock;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;

/* A JAD without FriendSMS: no "send to a friend" and no "get new SMS" */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NoFriendSmsTest extends Phone
{
    @Test
    public void helpAndAboutStillOpen() throws Exception
    {
        awaitScreen(8, ScrollingTextItem.class);
        // From 0, 6 is clamped to the last index 7, which opens about; back, UP to 6 opens help.
        press("6", "SOFT2");
        awaitScreen(3, ImageItem.class);
        press("SOFT1", "UP", "SOFT2");
        awaitScreen(2, TextBlock.class);
        press("SOFT1");
        awaitScreen(8, ScrollingTextItem.class);
        assertEquals(6, screen().getFocusIndex());
    }

    @Test
    public void leftSoftKeyOnTheMainListExits() throws Exception
    {
        awaitScreen(8, ScrollingTextItem.class);
        exitWithLeftSoftKey();
    }
}
