package box;

import items.AssetRegistry;
import items.ImageItem;
import items.MenuCanvas;
import items.ScrollingTextItem;
import items.SegmentedBar;
import items.SpacerItem;
import items.TextBlock;
import items.TextItem;
import items.TextResource;

import flynet.DownloadQueue;
import flynet.HttpDownloader;

import flysms.SmsCallback;
import flysms.SmsQueue;
import flysms.SmsSender;

import utils.TextUtils;

import javax.microedition.lcdui.Graphics;

/**
 * One canvas whose items are rebuilt on every setState. Navigation is kept in the path and
 * position stacks, not in separate screens.
 */
public final class MainScreen extends MenuCanvas implements SmsCallback
{
    /* Singleton instance */

    private static MainScreen instance;

    /* Screen states */

    public static final byte
        MAIN_LIST = 0,
        DISPLAY_SMS = 1,
        GETTING_SMS = 2,
        DRAW_HELP = 3,
        DRAW_ABOUT = 4,
        SHOW_SENDER = 5,
        FETCH_MESSAGES = 6,
        SEND_MESSAGES = 7,
        ENTER_PROVIDER_ID = 8;

    private byte screenState;

    /* Download & send SMS queues */

    private DownloadQueue network;
    private SmsQueue smsQueue;

    /* File list */

    private QuotedListParser pageList;

    /* Navigation stack */

    private String[] pathStack = new String[9];
    private int[] positionStack = new int[9];
    private int depth;

    private String title;
    private String status;

    // Number of list entries before the text entries
    private int offset;
    
    private int selectedIndex;

    /* Display text */

    private TextBlock textView;

    /* Flags */

    public boolean
        downloadCancelled,
        sendFailed,
        skipReload,
        sendDone;

    /* Progress indicator */

    public SegmentedBar indicator;

    /* Singleton getter */

    public static MainScreen getInstance()
    {
        if(instance == null)
        {
            instance = new MainScreen();
        }

        return instance;
    }

    /* Dimensions */

    public final int getHeight() { return 128; }
    public final int getWidth() { return 128; }

    /* Constructor */

    public MainScreen()
    {
        // Switch to plain screen (hide taskbar)
        setFullScreenMode(true);

        // Set the background
        setBackgroundImage(AssetRegistry.getImage(0));

        // Set the header and footer
        setHeaderImage(AssetRegistry.getImage(1));
        setFooterImage(AssetRegistry.getImage(2));

        // Set scroll colors
        this.getScrollBar().setColors(0xFF9900, 16777215, -1, -1);

        // Set font and gap
        setFont(AssetRegistry.getFont(0));
        setItemGap(2);

        // Create the primary list
        depth = 0;
        pathStack[depth] = "/data/main.lst";
        pageList = new QuotedListParser(pathStack[depth]);
        positionStack[depth] = 0;
                
        // Create display text
        textView = new TextBlock(this);
        textView.setRowWidth(getVisibleWidth() - 6);
        textView.setX(4);

        // Prepare the indicator
        indicator = new SegmentedBar(this, 30, 0, 0, 0xFF9900, 1, 0);
        // Same width as the "getting data" line, so the bar lines up under that centred text.
        indicator.setRowWidth(getTextWidth(AssetRegistry.getLine(3)));
        // Centred: visible width 120 and bar width 60 give x = (120 - 60) >> 1 = 30.
        indicator.setX((getVisibleWidth() - indicator.getRowWidth()) >> 1);
        
        // Create data connection queues
        network = new DownloadQueue(this);
        smsQueue = new SmsQueue(this);

        // Set command listener
        this.setCommandListener(this);
    }

    /* Activates a given state */

    public final synchronized void setState(byte state)
    {
        // Copy value
        screenState = state;

        // Prepare for configuration burst
        this.lockInput();
        this.markDirty();
        this.clearItems();

        // Prepare scroll bar
        this.setScrollBarVisible(true);

        // Set default scroll bar position
        this.getScrollBar().setBounds(
            (getWidth() - 3),
            (getHeaderHeight() - 1),
            2,
            (this.getContentHeight() + 1),
            1);

        // Disable scrolling by default
        this.setScrollEnabled(false);

        // Set highlight style
        this.setHighlightStyle(2);

        // Configure the canvas
        switch(screenState)
        {
            case MAIN_LIST :
                // Stop animation if started
                if(indicator.isRunning()) indicator.stopAnimation();

                // Enable scrolling
                this.setScrollEnabled(true);

                // Set the items' margin and width
                this.setItemX(4);
                // The margin is applied on both sides: with itemX 4 the items are 8 pixels
                // narrower than the visible area.
                this.setItemWidth(this.getVisibleWidth() - (this.getItemX() << 1));

                // Create displaying items
                ScrollingTextItem text;

                int count = pageList.size();
                byte type;

                offset = 0;
                
                for(int i = 0; i < count; i++)
                {
                    // Create an item
                    text = new ScrollingTextItem(this, pageList.keyAt(i));

                    // Get file type
                    type = QuotedListParser.fileType(pageList.valueAt(i));

                    // Set an icon according to the file type
                    text.setIcon(0, type);

                    // Add the item
                    this.addItem(text);
                    // fileType gives 0 for a list and 1 otherwise, so this counts the list
                    // entries.
                    offset += (1 - type);
                }

                // Are we on the main page?
                if(depth == 0)
                {
                    // Add a separator line
                    ImageItem image = new ImageItem(this, AssetRegistry.getImage(4));
                    // The separator cannot take focus.
                    image.setSkipped(true);
                    image.setX((this.getVisibleWidth() - image.getRowWidth()) >> 1);

                    this.addItem(image);

                    // Add the friend's sms option if configured
                    if(!SmsBox.friendSmsMissing)
                    {
                        text = new ScrollingTextItem(this, AssetRegistry.getLine(15));
                        text.setIcon(0, 1);

                        this.addItem(text);
                    }

                    // Add options to the main page
                    for(int i = 0; i < 3; i++)
                    {
                        // navigate(1) relies on this order: separator at count, friend item at
                        // count + 1, options 0 to 2 at count + 2 to count + 4. When the friend SMS
                        // is missing, both the friend item and option 0 are hidden, and navigate
                        // shifts the index by two to match.
                        if(!((i == 0) & SmsBox.friendSmsMissing))
                        {
                            text = new ScrollingTextItem(this, AssetRegistry.getLine(i));
                            text.setIcon(0, 2 + i);

                            this.addItem(text);
                        }
                    }
                }

                // Set current mode and position
                this.setMode(0);
                // Restores the focus that was saved when this level was left.
                this.setFocusIndex(positionStack[depth]);

                break;

            case DISPLAY_SMS :
                // Load the data and initialize
                DataStore.loadFile(pathStack[depth]);
                title = DataStore.getTitle();
                
                status = counterText();

                // Calculate the fitting title length
                int titleLength = title.length();
                int statusWidth = getTextWidth(status);
                // The title gets whatever space the counter and 25 pixels leave. Example: visible
                // 122 and status 30 give 67 pixels for the title.
                int titleWidth = this.getVisibleWidth() - statusWidth - 25;
                int fittedLength = TextUtils.fitLength(textView, title, titleWidth);

                // Shorten the title if it does not fit
                if(fittedLength < titleLength)
                {
                    title = new StringBuffer()
                        .append(title.substring(0, fittedLength))
                        .append("..")
                        .toString();
                }

                // Add spacer
                this.addItem(new SpacerItem(this, 0));

                // Add text
                textView.setText(DataStore.getPage(positionStack[depth - 1] - offset));
                this.addItem(textView);

                // Set current mode and position
                this.setMode(1);
                this.setTopIndex(0);
                this.setScrollOffset(0);

                break;

            case GETTING_SMS : // Grabbing data from Internet
                // Cleared on each entry so that an earlier cancel does not stop onReceive from
                // opening the sender list.
                downloadCancelled = false;
                
                // Add spacer
                this.addItem(new SpacerItem(this, 15));

                // Add a big icon
                ImageItem bigIcon = new ImageItem(this, AssetRegistry.getImageStrip(2).getFrame(0));
                bigIcon.setX((this.getVisibleWidth() - bigIcon.getRowWidth()) >> 1);
                this.addItem(bigIcon);

                // Add spacer
                this.addItem(new SpacerItem(this, 5));

                // Add getting data text
                TextItem gettingData = new TextItem(this, AssetRegistry.getLine(3));
                gettingData.setRowWidth(getTextWidth(AssetRegistry.getLine(3)));
                gettingData.setX((this.getVisibleWidth() - gettingData.getRowWidth()) >> 1);
                this.addItem(gettingData);

                // Add progress indicator to the display list
                this.addItem(indicator);

                // Start animation
                indicator.startAnimation(0, 50, 1);

                // Set current mode and position
                this.setMode(1);
                this.setTopIndex(0);
                this.setScrollOffset(0);

                break;

            case DRAW_HELP :
                // Set the items' margin and width
                this.setItemX(2);
                this.setItemWidth(this.getVisibleWidth() - (this.getItemX() << 1));

                // Create displaying items
                TextBlock helpPage;

                // Add spacer
                this.addItem(new SpacerItem(this, 0));

                helpPage = new TextBlock(this);
                helpPage.setText(TextResource.loadText("/data/help.lng"));

                this.addItem(helpPage);

                // Set current mode and position
                this.setMode(1);
                this.setTopIndex(0);
                this.setScrollOffset(0);

                break;

            case DRAW_ABOUT :
                // Set the items' margin and width
                this.setItemX(2);
                this.setItemWidth(this.getVisibleWidth() - (this.getItemX() << 1));

                // Create displaying items
                TextBlock aboutPage;

                // Add spacer
                this.addItem(new SpacerItem(this, 0));

                aboutPage = new TextBlock(this);
                aboutPage.setText(TextResource.loadText("/data/about.lng"));

                this.addItem(aboutPage);

                // Add logo image
                ImageItem image = new ImageItem(this, AssetRegistry.getImage(5));
                image.setX((this.getVisibleWidth() - image.getRowWidth()) >> 1);

                this.addItem(image);

                // Set current mode and position
                this.setMode(1);
                this.setTopIndex(0);
                this.setScrollOffset(0);

                break;

            case SHOW_SENDER :
                // Enable scrolling
                this.setScrollEnabled(true);
                this.setItemX(2);
                this.setItemWidth(this.getVisibleWidth() - (this.getItemX() << 1));

                // Stop animation if started
                if(indicator.isRunning()) indicator.stopAnimation();
                
                // Create displaying items
                ScrollingTextItem content;

                for(int i = 0; i < DataStore.getRecordCount(); i++)
                {
                    content = new ScrollingTextItem(this, DataStore.getAddress(i).toString());
                    content.setIcon(0, 5);
                    this.addItem(content);
                }

                // Set current mode and position
                this.setMode(0);
                // selectedIndex keeps the focus when coming back from the confirmation screen.
                this.setFocusIndex(selectedIndex);

                break;

            case FETCH_MESSAGES : // Confirm sending
                // Add spacer
                this.addItem(new SpacerItem(this, 10));

                // Add a separator line
                ImageItem topLine = new ImageItem(this, AssetRegistry.getImage(4));
                topLine.setX((this.getVisibleWidth() - topLine.getRowWidth()) >> 1);
                this.addItem(topLine);

                // Add 'sending data message' item
                TextItem sendingMsg = new TextItem(this, AssetRegistry.getLine(10));
                sendingMsg.setRowWidth(getTextWidth(AssetRegistry.getLine(10)));
                sendingMsg.setX((this.getVisibleWidth() - sendingMsg.getRowWidth()) >> 1);
                this.addItem(sendingMsg);

                // Add message text
                String str = AssetRegistry.getLine(11) + " " + DataStore.getText(selectedIndex).toString();
                TextItem messageItem = new TextItem(this, str);
                messageItem.setRowWidth(getTextWidth(str));
                messageItem.setX((this.getVisibleWidth() - messageItem.getRowWidth()) >> 1);

                this.addItem(messageItem);

                // Add recipient number
                str = AssetRegistry.getLine(12) + " " + DataStore.getNumber(selectedIndex).toString();
                TextItem numberItem = new TextItem(this, str);
                numberItem.setRowWidth(getTextWidth(str));
                numberItem.setX((this.getVisibleWidth() - numberItem.getRowWidth()) >> 1);
                this.addItem(numberItem);

                // Add information line
                str = AssetRegistry.getLine(13);
                TextItem infoItem = new TextItem(this, str);
                infoItem.setRowWidth(getTextWidth(str));
                infoItem.setX((this.getVisibleWidth() - infoItem.getRowWidth()) >> 1);
                this.addItem(infoItem);

                // Add extra record data
                str = DataStore.getExtra(selectedIndex).toString() + " " + AssetRegistry.getLine(14);
                TextItem extraItem = new TextItem(this, str);
                extraItem.setRowWidth(getTextWidth(str));
                extraItem.setX((this.getVisibleWidth() - extraItem.getRowWidth()) >> 1);
                this.addItem(extraItem);

                // Add a separator line
                ImageItem bottomLine = new ImageItem(this, AssetRegistry.getImage(4));
                bottomLine.setX((this.getVisibleWidth() - bottomLine.getRowWidth()) >> 1);
                this.addItem(bottomLine);

                // Set current mode and position
                this.setMode(1);
                this.setTopIndex(0);
                this.setScrollOffset(0);

                break;

            case SEND_MESSAGES : // Result code
                // Add spacer
                this.addItem(new SpacerItem(this, 25));

                // Add result image
                ImageItem resultIcon = new ImageItem(this, AssetRegistry.getImage(sendFailed ? 7 : 6));
                resultIcon.setX((this.getVisibleWidth() - resultIcon.getRowWidth()) >> 1);
                this.addItem(resultIcon);

                // Set current mode and position
                this.setMode(1);
                this.setTopIndex(0);
                this.setScrollOffset(0);

                break;

            case ENTER_PROVIDER_ID :
                // Add spacer
                this.addItem(new SpacerItem(this, 4));

                // Add error image
                ImageItem errorIcon = new ImageItem(this, AssetRegistry.getImage(8));
                errorIcon.setX((this.getVisibleWidth() - errorIcon.getRowWidth()) >> 1);
                this.addItem(errorIcon);

                // Add information string
                TextItem infoLine;

                for(int i = 0; i < 3; i++)
                {
                    // Create text source
                    infoLine = new TextItem(this, AssetRegistry.getLine(16 + i));
                    infoLine.setX((this.getVisibleWidth() -
                        getTextWidth(AssetRegistry.getLine(16 + i))) >> 1);

                    // Add to the list
                    this.addItem(infoLine);

                    // Add a spacer
                    if(i == 0)
                        this.addItem(new SpacerItem(this, 2));
                }

                // Set current mode and position
                this.setMode(1);
                this.setTopIndex(0);
                this.setScrollOffset(0);

                break;
        }

        // Release input & focus
        this.unlockInput();
        this.flushUpdate();
    }

    /* Navigates back (-1) or forward (1) */

    private void navigate(int dir)
    {
        switch(dir)
        {
            case -1:
                if(depth == 0)
                {
                    // Exit MIDlet
                    SmsBox.getInstance().exitApp();
                    return;
                }
                else
                {
                    depth--;

                    // Try loading the previous file
                    if(!skipReload)
                    {
                        // Coming back from a text page, pageList still holds the parent list
                        // because DISPLAY_SMS never replaces it. Only a list level needs its
                        // parent reloaded.
                        pageList = new QuotedListParser(pathStack[depth]);
                    }

                    // Switch to the main state
                    setState(MAIN_LIST);
                }

                return;

            case 1:
                // Test for the special index and proceed
                if(depth == 0)
                {
                    int count = pageList.size();
                    int index = positionStack[depth];

                    // Fix list if no friend's sms configured
                    if(SmsBox.friendSmsMissing) index++;
                    
                    if(index == (count + 1)) // Send_Sms
                    {
                        // With sendDone true, the left key on the result screen goes back to
                        // MAIN_LIST instead of DISPLAY_SMS.
                        sendDone = true;

                        Dialog dlg = Dialog.getInstance();

                        dlg.setMessage(SmsBox.friendSms);
                        dlg.show(SmsBox.getInstance());

                        return;
                    }
                    else
                    {
                        // Skip one more entry if no friend's sms configured
                        if(SmsBox.friendSmsMissing) index++;
                    }

                    if(index == (count + 2)) // Get_NewSms
                    {
                        skipReload = false;

                        // Open SMS box if already fetched
                        if(DataStore.isLoaded())
                        {
                            setState(SHOW_SENDER);
                            return;
                        }

                        // Obtain data from the Internet
                        network.enqueue(
                            new HttpDownloader(
                                "http://www.provider.example/sms-box/new.php?provider=" +
                                SmsBox.providerId));
                        return;
                    }
                    else if(index == (count + 3)) // Draw_Help
                    {
                        setState(DRAW_HELP);
                        return;
                    }
                    else if(index == (count + 4)) // Draw_About
                    {
                        setState(DRAW_ABOUT);
                        return;
                    }
                }

                // Try opening a resource
                depth++;

                pathStack[depth] = pageList.valueAt(this.getFocusIndex());
                if(pathStack[depth].compareTo("") == 0)
                {
                    // An empty value falls back to the entry at offset, the first text entry.
                    pathStack[depth] = pageList.valueAt(offset);
                }

                // Open the corresponding resource
                switch(QuotedListParser.fileType(pathStack[depth]))
                {
                    case 0:
                        pageList = new QuotedListParser(pathStack[depth]);
                        setState(MAIN_LIST);
                        break;

                    case 1:
                        // Try loading the text source
                        setState(DISPLAY_SMS);
                        break;
                }

                return;
        }
    }

    /* Renders numeric counter */

    private String counterText()
    {
        return new StringBuffer()
            .append("[")
            .append(Integer.toString(positionStack[depth - 1] - offset + 1))
            .append("/")
            .append(Integer.toString(DataStore.getPageCount()))
            .append("]")
            .toString();
    }

    /* Updates string caches */

    private void refreshSelection()
    {
        status = counterText();
        textView.setText(DataStore.getPage(positionStack[depth - 1] - offset));

        this.setScrollBarVisible(true);

        layout();

        this.setTopIndex(0);
        this.setScrollOffset(0);
    }

    /* Moves up one selected element */

    private void moveUp()
    {
        // Keeps the page index within 0 to pageCount - 1.
        if((positionStack[depth - 1] - offset) > 0)
        {
            positionStack[depth - 1]--;

            // Recalculate text display
            refreshSelection();

            // Repaint the scene
            this.requestRepaint();
        }
    }

    /* Moves down one selected element */

    private void moveDown()
    {
        // Same bound at the top: the last page is pageCount - 1.
        if((positionStack[depth - 1] - offset) < (DataStore.getPageCount() - 1))
        {
            positionStack[depth - 1]++;

            // Recalculate text display
            refreshSelection();

            // Repaint the scene
            this.requestRepaint();
        }
    }

    /* Left soft key action */

    public final void leftSoftKeyAction()
    {
        switch(screenState)
        {
            case MAIN_LIST : // Go back or exit
                positionStack[depth] = 0;
                skipReload = false;

                navigate(-1);
                return;

            case DISPLAY_SMS :
                DataStore.clear();

                skipReload = true;

                navigate(-1);
                return;

            // Falls through to MAIN_LIST on purpose. The download is not stopped; the flag only
            // keeps onReceive from switching screens.
            case GETTING_SMS : // Cancel data download
                downloadCancelled = true;

            case DRAW_HELP :
            case DRAW_ABOUT :
            case SHOW_SENDER :
                setState(MAIN_LIST);
                return;

            case FETCH_MESSAGES : // Back to the sender list
                setState(SHOW_SENDER);
                return;

            case SEND_MESSAGES : // Back to the previous screen
                if(sendDone)
                {
                    setState(MAIN_LIST);
                    return;
                }

                setState(DISPLAY_SMS);
                return;

            case ENTER_PROVIDER_ID : // Close sms box
                SmsBox.getInstance().exitApp();
                return;
        }
    }

    /* Right soft key action */

    public final void rightSoftKeyAction()
    {
        switch(screenState)
        {
            case MAIN_LIST : // Save position and open the selected resource
                positionStack[depth] = this.getFocusIndex();

                navigate(1);
                return;

            case DISPLAY_SMS : // Send the displayed message
                // Prepare dialog
                sendDone = false;

                Dialog dialog = Dialog.getInstance();

                dialog.setMessage(textView.getText().toString());
                dialog.show(SmsBox.getInstance());

                return;

            case SHOW_SENDER :
                selectedIndex = this.getFocusIndex();

                // Ignore records whose code equals the friend code
                if(Byte.parseByte(DataStore.getCode(selectedIndex).toString()) == SmsBox.friendCode)
                    return;

                setState(FETCH_MESSAGES);
                return;

            case FETCH_MESSAGES : // Send the message
                sendDone = true;
                // The outcome comes back through onMessageSent or onFailure, which show
                // SEND_MESSAGES.
                smsQueue.enqueue(
                    new SmsSender(
                        DataStore.getNumber(selectedIndex).toString(),
                        DataStore.getText(selectedIndex).toString(),
                        0));
                return;
        }
    }

    /* Draws the image below the header */

    protected final void drawBackground(Graphics g, int x, int y)
    {
        // The given x and y are ignored; the image always starts just below the header image.
        g.drawImage(
            backgroundImage,
            0,
            AssetRegistry.getImage(1).getHeight(),
            Graphics.TOP | Graphics.LEFT);
    }

    /* Override draw footer procedure */

    protected final void drawFooter(Graphics g)
    {
        // Draw default footer
        super.drawFooter(g);

        // Setup footer indexing data
        int i0 = -1;
        int i1 = 0;
        int dy = this.getHeight() - this.getFooterHeight();

        // Select appropriate footer items
        switch(screenState)
        {
            case MAIN_LIST :
                i0 = 2;

                // Switch to the exit icon
                if(depth == 0) i1 = 1;
                break;

            case DISPLAY_SMS :
                i0 = 2;
                break;

            case SHOW_SENDER :
                // Hide option if the record code equals the friend code
                i0 = Byte.parseByte(
                    DataStore.getCode(this.getFocusIndex()).toString())
                        != SmsBox.friendCode ? 2 : -1;
                break;
            
            case FETCH_MESSAGES :
                i0 = 2;
                break;
            
            case ENTER_PROVIDER_ID :
                // Only display the exit icon
                i1 = 1;
                break;
        }

        // Paint icons
        dy += 2;

        if(i0 > 0)
            AssetRegistry.getImageStrip(1).drawFrame(g, i0, 3, dy);

        AssetRegistry.getImageStrip(1).drawFrame(
            g, i1, (this.getWidth() - AssetRegistry.getImageStrip(1).getFrameWidth()) - 3, dy);
    }

    /* Returns current header height */

    public final int getHeaderHeight()
    {
        switch(screenState)
        {
            case DISPLAY_SMS:
                // The extra 16 pixels are the title bar that drawHeader paints in this state.
                return super.getHeaderHeight() + 16;

            default:
                return super.getHeaderHeight();
        }
    }

    /* Draws the header image */

    protected final void drawHeader(Graphics g)
    {
        // Draw the default header image
        super.drawHeader(g);

        // Draw the title bar
        switch(screenState)
        {
            case DISPLAY_SMS :
                // Calculate
                int y = getHeaderHeight() - 16;

                g.setColor(0xFFDD81);
                g.fillRect(2, y, getWidth() - 4, 16);

                // Draw text
                drawText(g, title, 5, y);
                drawText(g, status, getWidth() - getTextWidth(status) - 5, y);

                break;
        }
    }

    /* Fills the highlight bar */

    protected final void fillBar(Graphics g, int x, int y, int width, int height)
    {
        switch(screenState)
        {
            case MAIN_LIST :
            case SHOW_SENDER :
                // Fill the bar right of the icon
                g.setColor(0xFF9900);
                // The bar starts 6 pixels past the icon width and is inset 2 pixels at the top and
                // bottom.
                g.fillRect(
                    (x + AssetRegistry.getImageStrip(0).getFrameWidth() + 6),
                    (y + 2),
                    (width - AssetRegistry.getImageStrip(0).getFrameWidth() - 6),
                    (height - 4));

                break;
        }
    }

    /* Modifies key response */
    
    protected final void handleKey(int code)
    {
        switch(code)
        {
            // Override soft-key actions
            case -5:
            // After break the key still reaches super.handleKey; only the scroll cases below
            // return early.
            case KEY_NUM5:
                rightSoftKeyAction();
                break;

            case -8:
                leftSoftKeyAction();
                break;

            // Override scrolling actions
            case KEY_NUM6:
            case -4:
                if(screenState == MAIN_LIST)
                {
                    // Jumps the focus by 8 items in the list.
                    moveFocus(8);
                    return;
                }

                if(screenState == DISPLAY_SMS)
                {
                    moveDown();
                    return;
                }
                break;

            case KEY_NUM4:
            case -3:
                if(screenState == MAIN_LIST)
                {
                    moveFocus(-8);
                    return;
                }

                if(screenState == DISPLAY_SMS)
                {
                    moveUp();
                    return;
                }
                break;
        }

        // Forward the call
        super.handleKey(code);
    }

    /* Called when connection state is changed */

    public final void onToggle(boolean connected)
    {
        if(connected)
        {
            setState(GETTING_SMS);
        }
        else
        {
            this.requestRepaint();
        }
    }

    /* Called on message receive */

    public final void onReceive(byte[] message)
    {
        // A null message leaves the screen on GETTING_SMS.
        if(message == null) return;

        // Load records into the storage
        DataStore.loadRecords(TextUtils.decode(message, 0, message.length));

        // Dispatch screen if necessary
        if(!downloadCancelled)
        {
            setState(SHOW_SENDER);
        }
    }

    /* Returns to the main list */

    public final void onDownloadFailed()
    {
        setState(MAIN_LIST);
    }

    /* Shows the positive result */

    public final void onMessageSent()
    {
        sendFailed = false;
        setState(SEND_MESSAGES);
    }

    /* Shows the negative result */

    public final void onFailure()
    {
        sendFailed = true;
        setState(SEND_MESSAGES);
    }
}
