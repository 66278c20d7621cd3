/*
 * Runs the Wi-TXT text messaging client on a MIDP phone: a set of screens for composing, reading,
 * listing and deleting messages, keeping an address book, and changing connection options. Each
 * screen is built lazily by its own getter and then cached in a field, and commandAction routes
 * every command by comparing the current Displayable and Command against those cached objects.
 * Sent messages and addresses live in record stores that startMIDlet opens, while the inbox store
 * is reopened each time it is used. A single Timer runs three background tasks that share the
 * settings object with the UI. startMIDlet has to run before any screen that touches sentStore or
 * addressStore is built. Several list screens are refilled from their store on every request so
 * that list positions line up with record positions.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

/**
 * This is the Wi-TXT MIDlet. It provides the user interface components to the
 * Wi-TXT mobile text messaging client.
 */
public class WiTXTClient extends MIDlet implements CommandListener {

    // --- state ---
    private boolean paused = false;
    /**
     * Raw sent records as returned by sentStore.loadRecords(), refilled on each call to
     * getSentMessages.
     */
    private Vector sentRecords = new Vector();
    /**
     * Inbox records in inboxMenu order. getShowMail and the inbox delete command index into this
     * vector by the list's selected position, so they depend on the last getInbox call having
     * filled it.
     */
    private Vector inboxRecords = new Vector();
    /**
     * Holds the sent record being decoded. getSentMessages points it at each loaded record in
     * turn.
     */
    private byte sentRecord[] = new byte[1075];
    /**
     * Holds the inbox record being decoded. getInbox, getShowMail and the inbox delete handler
     * each point it at an element of inboxRecords.
     */
    private byte inboxRecord[] = new byte[2004];
    /**
     * Address records from addressStore. Every method that maps numbers to names, or picks an
     * address by list position, reloads this vector first so it matches the store.
     */
    private Vector addressRecords = new Vector();

    // stores whether the user has selected a specific message store in the form
    private boolean resetFlags[] = new boolean[3];

    // --- network config ---
    public String IPAddress = "203.0.113.10";
    /**
     * Set from the BT manager form's text field when that form is left, and passed on to
     * settings.setMessage.
     */
    public String BTAddress = new String();

    // --- stores and helpers ---
    private RecordStoreManager sentStore;
    /**
     * Reassigned to a new "sentVolatile" manager for every send. The manager is written once and
     * closed straight away, so each sent message is stored both here and in sentStore.
     */
    private RecordStoreManager volatileSentStore;
    /**
     * Opened in startMIDlet and kept open. The address-book reset in getReset replaces it with a
     * new manager after the store is deleted.
     */
    private RecordStoreManager addressStore;
    /**
     * Reused decoder for one address entry. It is replaced for each record that is split into a
     * number and a name.
     */
    private SplitStrings addressEntry = new SplitStrings();
    /**
     * Shared with the poll, send and receive tasks. The UI writes the IP, connection mode, polling
     * flag and BT address into it and reads getStatus() back for the ticker.
     */
    private ConnectionState settings = new ConnectionState();
    /**
     * No inbox manager is kept for the life of the MIDlet. Each use assigns a new "inbox" manager
     * to this field.
     */
    private RecordStoreManager inboxStore;
    /**
     * Wrapper around the inbox record currently shown or deleted. It is rebuilt from inboxRecord
     * before each use.
     */
    private MessageRecord inboxMessage;
    // Buffers used for sent-message display/editing
    private char sentTextBuffer[] = new char[1075];
    /**
     * Decoded text of each sent record by list position. Characters 0 to 49 hold the recipient (a
     * number or an email address) and the body starts at character 50.
     */
    private String sentTexts[] = new String[2048];
    /**
     * Store id of each sent record by list position. The outgoing delete command uses it to remove
     * the record the user is reading.
     */
    private int sentIds[] = new int[2048];

    // --- timers and tasks ---
    private Timer syncTimer;
    /**
     * Scheduled on syncTimer every 5000 ms. The send and receive tasks below are scheduled every
     * 30000 ms.
     */
    private IdTask pollTask;
    private SendTask sendTask;
    private ReceiveTask receiveTask;

    // --- UI components ---
    private AutoDismissCanvas mainScreen;
    private List mainMenu;
    /**
     * Shown by checkMemoryBeforeCompose when sent-store space is low. Its OK command leads back to
     * the Messages menu.
     */
    private Alert receiveMemoryAlert;
    private List messagesMenu;
    private List composeChoiceMenu;
    private List addressSelectMenu;
    private Form manualEntryForm;
    private Spacer manualSpacerTop;
    private TextField wiTxtNumberField;
    private Spacer manualSpacerStart;
    private Spacer manualSpacerBottom;
    private Spacer manualSpacerEnd;
    private Form composeForm;
    private TextField composeMessageField;
    private StringItem composeToItem;
    /**
     * Shown after Save on the compose form. The message is written to the stores only when this
     * canvas sends its dismiss command.
     */
    private AutoDismissCanvas messageQueuedScreen;
    private List inboxMenu;
    private List addressBookMenu;
    private Form showMailForm;
    private StringItem showMailHeader;
    private Spacer showMailSpacer;
    private TextField showMailBody;
    private List optionsMenu;
    private Form connectionForm;
    private Spacer connectionSpacer;
    /**
     * Entry index 0 is WiFi and index 1 is Bluetooth. The connection handler in commandAction
     * depends on this order.
     */
    private ChoiceGroup connectionModeGroup; // e.g. WiFi/Bluetooth
    /**
     * Has a single "Yes" entry. Its ticked state becomes settings.pollingEnabled when the
     * connection form is left.
     */
    private ChoiceGroup pollingEnabledGroup;
    private Spacer connectionSpacer2;
    private Form addAddressForm;
    private TextField addressNameField;
    private Spacer addAddressSpacer1;
    private Spacer addAddressSpacer2;
    private TextField addressNumberField;
    private List addressViewMenu;
    private List addressDeleteMenu;
    private Form resetForm;
    private StringItem resetWarningItem;
    private Spacer resetSpacer1;
    private Spacer resetSpacer2;
    /**
     * Entry order sets the meaning of resetFlags in getReset: index 0 is sent items, 1 is the
     * inbox and 2 is the address book.
     */
    private ChoiceGroup resetChoiceGroup;
    private StringItem resetNoteItem;
    private Spacer resetSpacer3;
    private Spacer resetSpacer4;
    /**
     * Shown after RESET is confirmed. Building it through getReset is also the step that deletes
     * the chosen stores.
     */
    private AutoDismissCanvas resetScreen;
    private List sentMenu;
    private Form aboutForm;
    private Form smsInfoForm;
    private Spacer aboutSpacer1;
    private StringItem versionItem;
    private ImageItem logoItem;
    private StringItem copyrightItem;
    private Spacer aboutSpacer2;
    private StringItem bluetoothInfoItem;
    private StringItem wiTxtInfoItem;
    private Form outgoingForm;
    private Spacer outgoingSpacer1;
    private Spacer outgoingSpacer2;
    private StringItem outgoingToItem;
    private TextField outgoingMessageField;
    /**
     * Shown after a message is saved from the address-book compose form. Its dismiss command
     * returns to the compose choice list.
     */
    private AutoDismissCanvas splashScreen;
    private Form composeFromBookForm;
    private TextField composeFromBookField;
    private StringItem composeFromBookToItem;
    private List messageFromAddressMenu;
    private Form emailForm;
    private StringItem emailToItem;
    private TextField emailAddressField;
    private Form btManagerForm;
    private TextField btAddressField;
    /**
     * Shown by checkMemoryBeforeMenu when sent-store space is low. Its OK command goes on to the
     * main menu.
     */
    private Alert sendMemoryAlert;
    /**
     * Shown after an email message is saved. Its dismiss command returns to the Messages menu.
     */
    private AutoDismissCanvas splashScreen2;
    private StringItem smsInfoText;
    private Form emailMessageForm;
    private Spacer emailSpacer;
    private TextField emailMessageField;

    // --- commands ---
    private Command exitCommand;
    private Command backToMainCommand;
    private Command okMemoryCommand;
    private Command backToChoiceCommand;
    private Command backToSelectCommand;
    private Command backToManualCommand;
    private Command nextCommand;
    private Command selectCommand;
    private Command backToComposeCommand;
    private Command saveCommand;
    private Command showCommand;
    private Command backToInboxCommand;
    private Command backToOptionsCommand;
    private Command backToMailCommand;
    private Command backToAddressCommand;
    private Command backToConnectionCommand;
    private Command backToAddAddressCommand;
    private Command deleteAddressCommand;
    private Command backToAboutCommand;
    private Command backToOutgoingCommand;
    private Command deleteOutgoingCommand;
    private Command backToBookComposeCommand;
    private Command backToFromAddressCommand;
    private Command saveBookCommand;
    private Command okAddressCommand;
    private Command nextEmailCommand;
    private Command backToEmailCommand;
    private Command backToBtCommand;
    private Command okAlertCommand;
    private Command deleteMailCommand;
    private Command backToEmailMessageCommand;
    private Command saveEmailCommand;

    // --- misc UI ---
    private Ticker ticker;
    /**
     * Loaded from /exc.jpg for both memory alerts. It stays null if loading fails.
     */
    private Image memoryAlertImage;
    private Font resetFont;
    /**
     * Logo shared by the splash canvases, the reset canvas, the wait screen and the about form's
     * ImageItem.
     */
    private Image logoImage;
    /**
     * Runs the task that getWaitTask builds. Both of the wait screen's result commands lead back
     * to the main menu.
     */
    private TaskRunner waitTask;
    private TaskScreen waitScreen;
    private Command backToViewCommand;
    private Command addCommand;
    private Command deleteCommand;
    private Command backToDeleteCommand;
    private Command backToResetCommand;
    private Command resetCommand;
    private Command readCommand;
    private Command backToSentCommand;

    /**
     * Sets defaults on the shared settings before startApp runs: the default IP, WiFi on,
     * Bluetooth off and polling on. These match the initial selections of the connection form's
     * two choice groups, so the form and the state agree until the user changes them.
     */
    public WiTXTClient() {
        settings.setIPAddress(IPAddress);

        settings.wifiMode = true;
        settings.bluetoothMode = false;
        settings.pollingEnabled = true;
    }

    public void startMIDlet() {
        // getAppProperty reads the JAD or manifest attribute "Wi-TXT-IP". When it is present, it
        // replaces the default IP in both this field and settings before any task is created.
        if (getAppProperty("Wi-TXT-IP") != null) {
            IPAddress = getAppProperty("Wi-TXT-IP");
            settings.setIPAddress(IPAddress);
        }

        // The sent and address stores are opened once here and kept open. Every handler or getter
        // that reads them assumes this method has already run.
        sentStore = new RecordStoreManager("sent");

        addressStore = new RecordStoreManager("addresses");

        // All three tasks receive the same settings object, so a change made in the connection
        // form reaches them on their next run.
        pollTask = new IdTask(settings);
        sendTask = new SendTask(settings);
        receiveTask = new ReceiveTask(settings);

        // Timer.schedule(task, delay, period) takes milliseconds. All three tasks first run at
        // once; polling then repeats every 5 s, and send and receive every 30 s. A java.util.Timer
        // runs its tasks one after another on one background thread, so a slow task delays the
        // others.
        syncTimer = new Timer();
        syncTimer.schedule(pollTask, 0, 5000);
        syncTimer.schedule(sendTask, 0, 30000);
        syncTimer.schedule(receiveTask, 0, 30000);

        // The first screen is the splash canvas. Its dismiss command goes through
        // checkMemoryBeforeMenu before the main menu appears.
        switchDisplayable(null, getWiTXT());
    }

    public void resumeMIDlet() {
        // Returning from pause shows the splash canvas again, so the memory check runs again
        // before the main menu.
        switchDisplayable(null, getWiTXT());
    }

    /**
     * Helper to switch the current Displayable.
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        // Display.getDisplay returns this MIDlet's single Display. With a non-null alert,
        // setCurrent shows the alert first and then nextDisplayable. The memory alerts in this
        // file are passed as the second argument and handle their own OK commands.
        Display display = getDisplay();
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }
    }

    /**
     * Handle commands from the UI.
     *
     * This is a large handler tied to specific Form/List objects and
     * commands.
     */
    public void commandAction(Command c, Displayable s) {

        // --- ABOUT screen actions ---
        if (s == aboutForm) {
            // The about form and the SMS info form both carry backToAboutCommand
            // (getBackCommand11), so both blocks test the same command object and both return to
            // the main menu.
            if (c == backToAboutCommand) {
                switchDisplayable(null, getMainMenu());
                return;
            }
        }

        // --- SMS Info screen actions ---
        if (s == smsInfoForm) {
            if (c == backToAboutCommand) {
                switchDisplayable(null, getMainMenu());
                return;
            }
        }

        // --- Add Address screen ---
        if (s == addAddressForm) {
            if (c == addCommand) {
                // Saves the name and number as a new address record. The fields are then cleared
                // because the form is cached and would otherwise show the old entry on the next
                // visit.
                addressStore.saveRecord(addressNameField.getString(), addressNumberField.getString());
                addressNameField.setString("");
                addressNumberField.setString("");
                switchDisplayable(null, getAddressBook());
                return;
            }
            // Back discards the typed entry the same way, so nothing half-typed carries over.
            if (c == backToAddAddressCommand) {
                addressNameField.setString("");
                addressNumberField.setString("");
                switchDisplayable(null, getAddressBook());
                return;
            }
        }

        // --- Address book menu ---
        if (s == addressBookMenu) {
            if (c == List.SELECT_COMMAND) {
                // clear composition fields and take action
                if (composeForm != null) {
                    // composeMessageField is created together with composeForm by getCompose, so
                    // checking the form for null guards the field.
                    composeMessageField.setString("");
                }
                addressBookAction();
                return;
            }
            if (c == backToAddressCommand) {
                switchDisplayable(null, getMainMenu());
                return;
            }
        }

        // --- BT manager form ---
        if (s == btManagerForm) {
            // Reading the field after the switch still works, because switchDisplayable only
            // requests a screen change; the form and its field stay in place.
            if (c == backToBtCommand) {
                switchDisplayable(null, getOptions());
                BTAddress = btAddressField.getString();
                settings.setMessage(BTAddress);
                return;
            }
        }

        // --- Compose form ---
        if (s == composeForm) {
            // Save only moves to the queued canvas. The stores are written in the
            // messageQueuedScreen dismiss handler below.
            if (c == saveCommand) {
                switchDisplayable(null, getMessageSent());
                return;
            }
            // Clears the To text, the message and the number field, so the next visit to the
            // compose choice starts empty.
            if (c == backToComposeCommand) {
                composeMessageField.setString("");
                composeToItem.setText("");
                wiTxtNumberField.setString("");
                switchDisplayable(null, getWiTXTChoice());
                return;
            }
        }

        // --- Connection settings ---
        if (s == connectionForm) {
            if (c == backToConnectionCommand) {
                switchDisplayable(null, getOptions());

                // apply simple radio choices to the connection state
                if (connectionModeGroup.getSelectedIndex() == 1) {
                    settings.bluetoothMode = true;
                    settings.wifiMode = false;
                }
                if (connectionModeGroup.getSelectedIndex() == 0) {
                    settings.wifiMode = true;
                    settings.bluetoothMode = false;
                }

                // The group has a single "Yes" entry, so polling is enabled only when that box is
                // ticked.
                if (pollingEnabledGroup.isSelected(0)) {
                    settings.pollingEnabled = true;
                } else {
                    settings.pollingEnabled = false;
                }

                return;
            }
        }

        // --- Delete address menu ---
        if (s == addressDeleteMenu) {
            // Delete on this list only returns to the address book. Actual address deletion is
            // done from the view list with deleteAddressCommand.
            if (c == deleteCommand) {
                switchDisplayable(null, getAddressBook());
                return;
            }
            if (c == List.SELECT_COMMAND) {
                deleteAction();
                return;
            }
            if (c == backToDeleteCommand) {
                switchDisplayable(null, getAddressBook());
                return;
            }
        }

        // --- View/edit addresses ---
        if (s == addressViewMenu) {
            if (c == deleteAddressCommand) {
                // getSelectedIndex returns -1 when the list is empty, and then nothing is deleted.
                int selected = addressViewMenu.getSelectedIndex();
                if (selected != -1) {
                    addressRecords = addressStore.loadRecords();
                    // The position in the view list maps straight to the position in loadRecords().
                    // This holds because getEditView builds the list from the same call in the
                    // same order. The store id is taken from the first four bytes of the entry,
                    // not from the list position.
                    byte[] entry = (byte[]) addressRecords.elementAt(selected);
                    byte[] intBytes = new byte[4];
                    System.arraycopy(entry, 0, intBytes, 0, 4);
                    // The first four bytes of every address record form its store id.
                    // getSentMessages reads the same four-byte header from sent records.
                    int index = MessageRecord.bytesToInt(intBytes);
                    // The view list is not rebuilt here. getEditView rebuilds it from the store
                    // the next time it is opened, so the deleted entry disappears then.
                    addressStore.deleteRecord(index);
                }
                switchDisplayable(null, getAddressBook());
                return;
            }
            if (c == List.SELECT_COMMAND) {
                editViewAction();
                return;
            }
            if (c == backToViewCommand) {
                switchDisplayable(null, getAddressBook());
                return;
            }
        }

        // --- Inbox menu ---
        if (s == inboxMenu) {
            // Selecting an entry does not open the message. Opening it needs the separate Show
            // command.
            if (c == List.SELECT_COMMAND) {
                inboxAction();
                return;
            }
            if (c == showCommand) {
                // The -1 check matters because getShowMail indexes inboxRecords with the selected
                // position; with an empty inbox there is nothing to show.
                if (inboxMenu.getSelectedIndex() != -1) {
                    switchDisplayable(null, getShowMail());
                }
                return;
            }
            if (c == backToInboxCommand) {
                switchDisplayable(null, getMessages());
                return;
            }
        }

        // --- Main menu ---
        if (s == mainMenu) {
            if (c == List.SELECT_COMMAND) {
                mainMenuAction();
                return;
            }
            if (c == exitCommand) {
                // exitMIDlet cancels the timer tasks before notifying the platform, so no
                // background task keeps running after Exit.
                exitMIDlet();
                return;
            }
        }

        // --- Manual message entry ---
        if (s == manualEntryForm) {
            if (c == backToManualCommand) {
                // Clears the number so the next Wi-TXT to Wi-TXT entry starts empty.
                wiTxtNumberField.setString("");
                switchDisplayable(null, getWiTXTChoice());
                return;
            }
            if (c == nextCommand) {
                // clear any previous composition, then accept the new entry
                if (composeForm != null) {
                    composeMessageField.setString("");
                    // On the first Next, composeForm is still null and getCompose copies the
                    // number itself while building the form. On later visits this line updates the
                    // cached To item.
                    composeToItem.setText(wiTxtNumberField.getString());
                }
                // Exactly 12 characters are needed. For example, 11 digits fail the check, nothing
                // happens, and the form stays on screen.
                if (wiTxtNumberField.size() == 12) {
                    switchDisplayable(null, getCompose());
                    return;
                }
            }
        }

        // --- Message queued canvas ---
        if (s == messageQueuedScreen) {
            if (c == AutoDismissCanvas.DISMISS_COMMAND) {
                // persist sent message
                sentStore.saveRecord(composeToItem.getText(), composeMessageField.getString());

                // also keep a volatile copy
                volatileSentStore = new RecordStoreManager("sentVolatile");
                volatileSentStore.saveRecord(composeToItem.getText(), composeMessageField.getString());
                volatileSentStore.closeStore();

                // After a send the user lands on the Messages menu, not the compose choice.
                switchDisplayable(null, getMessages());
                return;
            }
        }

        // --- Messages menu ---
        if (s == messagesMenu) {
            if (c == List.SELECT_COMMAND) {
                // messagesAction routes Compose through the memory check; Inbox and Sent open
                // directly.
                messagesAction();
                return;
            }
            if (c == backToMainCommand) {
                switchDisplayable(null, getMainMenu());
                return;
            }
        }

        // --- Options menu ---
        if (s == optionsMenu) {
            if (c == List.SELECT_COMMAND) {
                optionsAction();
                return;
            }
            if (c == backToOptionsCommand) {
                switchDisplayable(null, getMainMenu());
                return;
            }
        }

        // --- Address select menu ---
        if (s == addressSelectMenu) {
            if (c == List.SELECT_COMMAND) {
                // selectAction reads the selected entry but changes no state. The Select command
                // below is what moves on to the compose form.
                selectAction();
                return;
            }
            if (c == backToSelectCommand) {
                switchDisplayable(null, getWiTXTChoice());
                return;
            }
            if (c == selectCommand) {
                // Moves to the compose form with whatever To text composeToItem currently holds.
                switchDisplayable(null, getCompose());
                return;
            }
        }

        // --- Show mail (inbox) form ---
        if (s == showMailForm) {
            if (c == backToMailCommand) {
                // getInbox rebuilds the list from the store, so returning here shows current
                // messages.
                switchDisplayable(null, getInbox());
                return;
            }
            if (c == deleteMailCommand) {
                switchDisplayable(null, getMessages());
                // inboxMenu keeps the position that getShowMail used, and inboxRecords still
                // matches that list, because both came from the same getInbox call.
                inboxRecord = (byte[]) inboxRecords.elementAt(inboxMenu.getSelectedIndex());
                inboxMessage = new MessageRecord(inboxRecord);
                inboxStore = new RecordStoreManager("inbox");
                // The message is deleted by its id. The store is opened just for this call and
                // closed straight afterwards.
                inboxStore.deleteRecord(inboxMessage.getId());
                inboxStore.closeStore();
                return;
            }
        }

        // --- Main screen timeout canvas ---
        if (s == mainScreen) {
            if (c == AutoDismissCanvas.DISMISS_COMMAND) {
                // Dismissing the splash canvas is the only shown route from startup to the main
                // menu, and it always passes through the free-space check.
                checkMemoryBeforeMenu();
                return;
            }
        }

        // --- Compose choice menu ---
        if (s == composeChoiceMenu) {
            if (c == List.SELECT_COMMAND) {
                if (composeForm != null) {
                    // Clears any text left in the compose form before a new compose path is
                    // chosen.
                    composeMessageField.setString("");
                }
                wiTXTChoiceAction();
                return;
            }
            if (c == backToChoiceCommand) {
                switchDisplayable(null, getMessages());
                return;
            }
        }

        // --- Send memory alert ---
        if (s == sendMemoryAlert) {
            if (c == okAlertCommand) {
                // The send-memory alert (getAlert1) comes from the startup check, so OK continues
                // to the main menu.
                switchDisplayable(null, getMainMenu());
                return;
            }
        }

        // --- Receive memory alert ---
        if (s == receiveMemoryAlert) {
            if (c == okMemoryCommand) {
                // The receive-memory alert (getAlert2) comes from Compose, so OK returns to the
                // Messages menu.
                switchDisplayable(null, getMessages());
                return;
            }
        }

        // --- Compose from address book ---
        if (s == composeFromBookForm) {
            if (c == backToBookComposeCommand) {
                switchDisplayable(null, getWiTXTChoice());
                return;
            }
            if (c == saveBookCommand) {
                // Saves directly on Save, without a queued canvas step. Like the other send paths,
                // it writes to both the sent store and a freshly opened "sentVolatile" store.
                sentStore.saveRecord(composeFromBookToItem.getText(), composeFromBookField.getString());

                volatileSentStore = new RecordStoreManager("sentVolatile");
                volatileSentStore.saveRecord(composeFromBookToItem.getText(), composeFromBookField.getString());
                volatileSentStore.closeStore();

                // Both fields are cleared before the splash is shown, so the next message from the
                // address book starts empty.
                composeFromBookToItem.setText("");
                composeFromBookField.setString("");
                switchDisplayable(null, getSplashScreen());
                return;
            }
        }

        // --- Reset form ---
        if (s == resetForm) {
            if (c == resetCommand) {
                // getReset performs the deletions while it builds the confirmation canvas, so
                // pressing RESET both wipes the chosen stores and shows the result.
                switchDisplayable(null, getReset());
                return;
            }
            if (c == backToResetCommand) {
                switchDisplayable(null, getOptions());
                return;
            }
        }

        // --- Outgoing message editing ---
        if (s == outgoingForm) {
            if (c == backToOutgoingCommand) {
                switchDisplayable(null, getSentMessages());
                return;
            }
            if (c == deleteOutgoingCommand) {
                switchDisplayable(null, getMessages());
                // sentIds is indexed by sentMenu position, which getSentMessages filled in
                // loadRecords order. The sent list is rebuilt from the store on the next visit, so
                // the deleted entry disappears then.
                sentStore.deleteRecord(sentIds[sentMenu.getSelectedIndex()]);
                return;
            }
        }

        // --- Email entry ---
        if (s == emailForm) {
            if (c == backToEmailCommand) {
                emailAddressField.setString("");
                switchDisplayable(null, getWiTXTChoice());
                return;
            }
            if (c == nextEmailCommand) {
                // The only check on the address is that it contains '@'. For example, "a@b" moves
                // on to the message form, while "ab" leaves the form on screen.
                if (emailAddressField.getString().indexOf("@") != -1) {
                    switchDisplayable(null, getEmailMessage());
                    return;
                }
            }
        }

        // --- Email message entry ---
        if (s == emailMessageForm) {
            if (c == backToEmailMessageCommand) {
                // getEmailMessage already emptied the address field, so after Back the address has
                // to be typed again.
                emailToItem.setText("");
                emailMessageField.setString("");
                switchDisplayable(null, getEmailAddress());
                return;
            }
            if (c == saveEmailCommand) {
                // The email save uses the address shown in the To item, which getEmailMessage copied
                // from the address field.
                sentStore.saveRecord(emailToItem.getText(), emailMessageField.getString());

                // Same double write as the other send paths: one copy in sentStore and one in a
                // "sentVolatile" store opened and closed just for this save.
                volatileSentStore = new RecordStoreManager("sentVolatile");
                volatileSentStore.saveRecord(emailToItem.getText(), emailMessageField.getString());
                volatileSentStore.closeStore();

                // Clearing both items means the next email starts with an empty To line and an
                // empty message.
                emailToItem.setText("");
                emailMessageField.setString("");
                switchDisplayable(null, getSplashScreen2());
                return;
            }
        }

        // --- Sent menu ---
        if (s == sentMenu) {
            if (c == List.SELECT_COMMAND) {
                // sentMessagesAction rebuilds the list and reads the selection. Reading a message
                // needs the Read command.
                sentMessagesAction();
                return;
            }
            if (c == backToSentCommand) {
                switchDisplayable(null, getMessages());
                return;
            }
            if (c == readCommand) {
                // getOutgoingMessage indexes sentTexts with the selection unconditionally, so this
                // -1 check is what keeps it from running on an empty list.
                if (sentMenu.getSelectedIndex() != -1) {
                    switchDisplayable(null, getOutgoingMessage());
                }
                return;
            }
        }

        // --- Message from address list ---
        if (s == messageFromAddressMenu) {
            if (c == List.SELECT_COMMAND) {
                messageFromAddressAction();
                return;
            }
            if (c == backToFromAddressCommand) {
                switchDisplayable(null, getWiTXTChoice());
                return;
            }
            if (c == okAddressCommand) {
                // The store is loaded only to count its records. With no addresses there is no
                // valid selection, so the compose form is not opened.
                if (addressStore.loadRecords().size() > 0) {
                    switchDisplayable(null, getComposeMessageFromAddressBook());
                }
                return;
            }
        }

        // --- Reset screen timeout ---
        if (s == resetScreen) {
            if (c == AutoDismissCanvas.DISMISS_COMMAND) {
                // After a reset the canvas leads to the main menu, not back to the options list.
                switchDisplayable(null, getMainMenu());
                return;
            }
        }

        // --- Splash screen (message queued) ---
        if (s == splashScreen) {
            if (c == AutoDismissCanvas.DISMISS_COMMAND) {
                // After a save from the address book, the user returns to the compose choice to
                // send another message.
                switchDisplayable(null, getWiTXTChoice());
                return;
            }
        }

        // --- Splash screen 2 ---
        if (s == splashScreen2) {
            if (c == AutoDismissCanvas.DISMISS_COMMAND) {
                // After an email save, the user returns to the Messages menu.
                switchDisplayable(null, getMessages());
                return;
            }
        }

        // --- Wait screen actions ---
        if (s == waitScreen) {
            if (c == TaskScreen.failureCommand) {
                // Success and failure of the wait task lead to the same place, the main menu.
                switchDisplayable(null, getMainMenu());
                return;
            }
            if (c == TaskScreen.successCommand) {
                switchDisplayable(null, getMainMenu());
                return;
            }
        }
    }

    // -----------------------
    // MAIN MENU / TOP LEVEL
    // -----------------------

    public AutoDismissCanvas getWiTXT() {
        // Built once. It uses full-screen mode and sets no timeout here, unlike the queued
        // canvases, so AutoDismissCanvas's own default timeout applies.
        if (mainScreen == null) {
            mainScreen = new AutoDismissCanvas(getDisplay());
            mainScreen.setTitle("Wi-TXT");
            mainScreen.setCommandListener(this);
            mainScreen.setFullScreenMode(true);
            mainScreen.setImage(getImage1());
            mainScreen.setText("Wi-TXT Client v1.3");
        }
        return mainScreen;
    }

    public List getMainMenu() {
        if (mainMenu == null) {
            // mainMenuAction dispatches on these exact labels, so renaming an entry needs the same
            // change there.
            mainMenu = new List("Main Menu", Choice.IMPLICIT);
            mainMenu.append("Messages", null);
            mainMenu.append("Wi-TXT Addresses", null);
            mainMenu.append("Wi-TXT Info", null);
            mainMenu.append("Options", null);
            mainMenu.setTicker(getTicker());
            mainMenu.addCommand(getExitCommand());
            mainMenu.setCommandListener(this);
            // The flag array has one entry for each of the four elements, all of them false.
            mainMenu.setSelectedFlags(new boolean[]{false, false, false, false});
        }
        // Refreshed on every call, not only when the menu is built. Every screen shares the one
        // Ticker object, so the status shown everywhere updates each time the main menu is
        // requested.
        ticker.setString(settings.getStatus());
        return mainMenu;
    }

    public void mainMenuAction() {
        List current = getMainMenu();
        // Dispatch compares the visible label text instead of the index, so the order of entries
        // can change without touching this method.
        String selection = current.getString(current.getSelectedIndex());
        if (selection != null) {
            if (selection.equals("Messages")) {
                switchDisplayable(null, getMessages());
                return;
            } else if (selection.equals("Wi-TXT Addresses")) {
                switchDisplayable(null, getAddressBook());
                return;
            } else if (selection.equals("Wi-TXT Info")) {
                switchDisplayable(null, getAbout());
                return;
            } else if (selection.equals("Options")) {
                switchDisplayable(null, getOptions());
                return;
            }
        }
    }

    public Command getExitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 0);
        }
        return exitCommand;
    }

    /**
     * One Ticker is created and handed to every screen that calls this getter. Setting its string
     * anywhere changes it on all of them.
     */
    public Ticker getTicker() {
        if (ticker == null) {
            ticker = new Ticker("Welcome to Wi-TXT");
        }
        return ticker;
    }

    // -----------------------
    // MESSAGES / COMPOSE
    // -----------------------

    public List getMessages() {
        if (messagesMenu == null) {
            messagesMenu = new List("Messages", Choice.IMPLICIT);
            messagesMenu.append("Compose", null);
            messagesMenu.append("Inbox", null);
            messagesMenu.append("Sent", null);
            messagesMenu.setTicker(getTicker());
            messagesMenu.addCommand(getBackCommand());
            messagesMenu.setCommandListener(this);
            // No entry is preselected. An IMPLICIT list still reports a focused entry when the
            // user selects one.
            messagesMenu.setSelectedFlags(new boolean[]{false, false, false});
        }
        return messagesMenu;
    }

    public void messagesAction() {
        List cur = getMessages();
        String selection = cur.getString(cur.getSelectedIndex());
        if (selection != null) {
            if (selection.equals("Compose")) {
                // Compose is the only Messages entry that first checks free space in the sent
                // store.
                checkMemoryBeforeCompose();
                return;
            } else if (selection.equals("Inbox")) {
                switchDisplayable(null, getInbox());
                return;
            } else if (selection.equals("Sent")) {
                switchDisplayable(null, getSentMessages());
                return;
            }
        }
    }

    /**
     * Returns backToMainCommand. commandAction matches it on the Messages menu to return to the
     * main menu.
     */
    public Command getBackCommand() {
        if (backToMainCommand == null) {
            backToMainCommand = new Command("Back", Command.BACK, 0);
        }
        return backToMainCommand;
    }

    // -----------------------
    // COMPOSE / CHOICE
    // -----------------------

    public List getWiTXTChoice() {
        if (composeChoiceMenu == null) {
            composeChoiceMenu = new List("Compose Message", Choice.IMPLICIT);
            composeChoiceMenu.append("Wi-TXT to Wi-TXT", null);
            composeChoiceMenu.append("Wi-TXT to eMail", null);
            composeChoiceMenu.append("Wi-TXT to SMS", null);
            composeChoiceMenu.append("Wi-TXT Addresses", null);
            composeChoiceMenu.setTicker(getTicker());
            composeChoiceMenu.addCommand(getBackCommand1());
            composeChoiceMenu.setCommandListener(this);
            // The first entry, Wi-TXT to Wi-TXT, starts preselected.
            composeChoiceMenu.setSelectedFlags(new boolean[]{true, false, false, false});
        }
        return composeChoiceMenu;
    }

    public void wiTXTChoiceAction() {
        List cur = getWiTXTChoice();
        String selection = cur.getString(cur.getSelectedIndex());
        if (selection != null) {
            if (selection.equals("Wi-TXT to Wi-TXT")) {
                switchDisplayable(null, getManualEntry());
                return;
            } else if (selection.equals("Wi-TXT to SMS")) {
                switchDisplayable(null, getSmsInfo());
                return;
            } else if (selection.equals("Wi-TXT Addresses")) {
                switchDisplayable(null, getMessageFromAddress());
                return;
            } else if (selection.equals("Wi-TXT to eMail")) {
                switchDisplayable(null, getEmailAddress());
                return;
            }
        }
    }

    public Command getBackCommand1() {
        if (backToChoiceCommand == null) {
            backToChoiceCommand = new Command("Back", Command.BACK, 0);
        }
        return backToChoiceCommand;
    }

    public Form getManualEntry() {
        if (manualEntryForm == null) {
            // The number field sits between spacers, giving blank space above and below it.
            manualEntryForm = new Form("Wi-TXT to Wi-TXT", new Item[]{
                        getSpacer12(),
                        getSpacer5(),
                        getTextField1(),
                        getSpacer11(),
                        getSpacer13()
                    });
            manualEntryForm.setTicker(getTicker());
            manualEntryForm.addCommand(getBackCommand2());
            manualEntryForm.addCommand(getOkCommand1());
            manualEntryForm.setCommandListener(this);
        }
        return manualEntryForm;
    }

    // SMS info form
    public Form getSmsInfo() {
        if (smsInfoForm == null) {
            smsInfoForm = new Form("Wi-TXT to SMS", new Item[]{
                        getStringItem11()
                    });
            // smsInfoText exists by this point because getStringItem11 ran while the form's item
            // array was built. The text is set only once, when the form is first created.
            smsInfoText.setText("Currently Wi-TXT can only send text messages to other Wi-TXT users.\n\nThe Wi-TXT to SMS feature will be available in Summer 2011\n\nIf you register now, you will get a FREE upgrade!!\n\nVisit www.messaging-app.example today");
            smsInfoForm.setTicker(getTicker());
            smsInfoForm.addCommand(getBackCommand11());
            smsInfoForm.setCommandListener(this);
        }
        return smsInfoForm;
    }

    public List getSelect() {
        if (addressSelectMenu == null) {
            // No entries are appended here, so this list shows only what other code adds to it.
            addressSelectMenu = new List("Addresses", Choice.IMPLICIT);
            addressSelectMenu.setTicker(getTicker());
            addressSelectMenu.addCommand(getBackCommand3());
            addressSelectMenu.addCommand(getOkCommand2());
            addressSelectMenu.setCommandListener(this);
        }
        return addressSelectMenu;
    }

    public void selectAction() {
        getSelect().getString(getSelect().getSelectedIndex());
    }

    public Command getBackCommand2() {
        if (backToManualCommand == null) {
            backToManualCommand = new Command("Back", Command.BACK, 0);
        }
        return backToManualCommand;
    }

    public Command getBackCommand3() {
        if (backToSelectCommand == null) {
            backToSelectCommand = new Command("Back", Command.BACK, 0);
        }
        return backToSelectCommand;
    }

    public Command getOkCommand1() {
        if (nextCommand == null) {
            nextCommand = new Command("Next", Command.OK, 0);
        }
        return nextCommand;
    }

    public Command getOkCommand2() {
        if (selectCommand == null) {
            selectCommand = new Command("Select", Command.OK, 0);
        }
        return selectCommand;
    }

    // -----------------------
    // COMPOSE FORM
    // -----------------------

    public Form getCompose() {
        // Builds the compose form once. The To item is filled when the form is first created and
        // later by the manual-entry Next handler.
        if (composeForm == null) {
            composeForm = new Form("Send Message", new Item[]{
                        getStringItem(),
                        getTextField()
                    });
            composeForm.setTicker(getTicker());
            composeForm.addCommand(getBackCommand4());
            composeForm.addCommand(getSave());
            composeForm.setCommandListener(this);
            // On the first build this copies the typed number and then clears the number and
            // message fields. For example, Next with "123456789012" shows To: 123456789012 and
            // leaves the number field empty.
            composeToItem.setText(wiTxtNumberField.getString());
            wiTxtNumberField.setString("");
            composeMessageField.setString("");
        }
        return composeForm;
    }

    public StringItem getStringItem() {
        if (composeToItem == null) {
            composeToItem = new StringItem("To:", null);
            // The null check lets this getter run before the manual entry form exists without
            // failing.
            if (wiTxtNumberField != null) {
                composeToItem.setText(wiTxtNumberField.getString());
            }
        }
        return composeToItem;
    }

    public TextField getTextField() {
        if (composeMessageField == null) {
            // The message limit of 1024 characters is the same on all three compose forms.
            composeMessageField = new TextField("Message", null, 1024, TextField.ANY);
            composeMessageField.setLayout(Item.LAYOUT_DEFAULT);
            composeMessageField.setPreferredSize(-1, -1);
        }
        return composeMessageField;
    }

    public Command getBackCommand4() {
        if (backToComposeCommand == null) {
            backToComposeCommand = new Command("Back", Command.BACK, 0);
        }
        return backToComposeCommand;
    }

    public Command getSave() {
        if (saveCommand == null) {
            saveCommand = new Command("Save", Command.OK, 0);
        }
        return saveCommand;
    }

    // -----------------------
    // MESSAGE QUEUED CANVAS
    // -----------------------

    public AutoDismissCanvas getMessageSent() {
        if (messageQueuedScreen == null) {
            messageQueuedScreen = new AutoDismissCanvas(getDisplay());
            messageQueuedScreen.setTitle("Message Queued");
            messageQueuedScreen.setCommandListener(this);
            messageQueuedScreen.setImage(getImage1());
            messageQueuedScreen.setText("Message Queued");
            // The queued canvas dismisses itself after 4000 ms, which triggers the save in
            // commandAction.
            messageQueuedScreen.setTimeout(4000);
        }
        return messageQueuedScreen;
    }

    // -----------------------
    // INBOX
    // -----------------------

    public List getInbox() {
        if (inboxMenu == null) {
            inboxMenu = new List("Inbox", Choice.IMPLICIT);
            inboxMenu.addCommand(getBackCommand6());
            inboxMenu.addCommand(getShow());
            inboxMenu.setCommandListener(this);
        }

        // The inbox list is cleared and rebuilt from the store on every call. inboxAction
        // therefore also reloads the inbox, and the order of inboxRecords always matches the order
        // of the list.
        inboxMenu.deleteAll();

        // The inbox store is opened, read and closed on each call, so nothing holds it open
        // between visits.
        inboxStore = new RecordStoreManager("inbox");
        inboxRecords = inboxStore.loadRecords();
        inboxStore.closeStore();

        for (int i = 0; i < inboxRecords.size(); i++) {
            inboxRecord = (byte[]) inboxRecords.elementAt(i);
            inboxMessage = new MessageRecord(inboxRecord);

            // attempt to replace number with stored address name if present
            addressRecords = addressStore.loadRecords();
            String displayName = inboxMessage.getName().trim();
            for (int j = 0; j < addressRecords.size(); j++) {
                byte[] address = new byte[100];
                // An address record is a 4-byte id followed by a 100-byte entry, so each record
                // must be at least 104 bytes. SplitStrings divides the entry into the number
                // (getNumber) and the display name (getName).
                System.arraycopy(addressRecords.elementAt(j), 4, address, 0, 100);
                addressEntry = new SplitStrings(address);
                // If several addresses share the sender's number, the last match wins. If none
                // matches, the raw sender text is shown.
                if (addressEntry.getNumber().trim().equals(inboxMessage.getName().trim())) {
                    displayName = addressEntry.getName().trim();
                }
            }

            // Entries are numbered from 1. For example, the first message from a number saved as
            // "Office" appears as "1. Office" followed by the server time.
            inboxMenu.append(Integer.toString(i + 1) + ". " + displayName + " " + inboxMessage.getServerTime().trim(), null);
        }
        return inboxMenu;
    }

    public void inboxAction() {
        List cur = getInbox();
        cur.getString(cur.getSelectedIndex());
    }

    public Command getBackCommand6() {
        if (backToInboxCommand == null) {
            backToInboxCommand = new Command("Back", Command.BACK, 0);
        }
        return backToInboxCommand;
    }

    public Command getShow() {
        if (showCommand == null) {
            // Show is an ITEM command, so it applies to the highlighted inbox entry and opens it
            // with getShowMail.
            showCommand = new Command("Show", Command.ITEM, 0);
        }
        return showCommand;
    }

    // -----------------------
    // ADDRESS BOOK
    // -----------------------

    public List getAddressBook() {
        if (addressBookMenu == null) {
            addressBookMenu = new List("Wi-TXT Addresses", Choice.IMPLICIT);
            addressBookMenu.append("Add Address", null);
            addressBookMenu.append("View/Delete Addresses", null);
            addressBookMenu.setTicker(getTicker());
            addressBookMenu.addCommand(getBackCommand8());
            addressBookMenu.setCommandListener(this);
            // Both entries start unselected. addressBookAction dispatches on their exact labels.
            addressBookMenu.setSelectedFlags(new boolean[]{false, false});
        }
        return addressBookMenu;
    }

    public void addressBookAction() {
        List cur = getAddressBook();
        String selection = cur.getString(cur.getSelectedIndex());
        if (selection != null) {
            if (selection.equals("Add Address")) {
                switchDisplayable(null, getAddAddress1());
                return;
            } else if (selection.equals("View/Delete Addresses")) {
                switchDisplayable(null, getEditView());
                return;
            }
        }
    }

    // -----------------------
    // OPTIONS / SETTINGS
    // -----------------------

    public List getOptions() {
        if (optionsMenu == null) {
            optionsMenu = new List("Options", Choice.IMPLICIT);
            optionsMenu.append("Connection Settings", null);
            optionsMenu.append("Reset", null);
            optionsMenu.setTicker(getTicker());
            optionsMenu.addCommand(getBackCommand9());
            optionsMenu.setCommandListener(this);
            // The labels "Connection Settings" and "Reset" are matched as strings in
            // optionsAction.
            optionsMenu.setSelectedFlags(new boolean[]{false, false});
        }
        return optionsMenu;
    }

    public void optionsAction() {
        List cur = getOptions();
        String selection = cur.getString(cur.getSelectedIndex());
        if (selection != null) {
            if (selection.equals("Connection Settings")) {
                switchDisplayable(null, getConnection());
                return;
            } else if (selection.equals("Reset")) {
                switchDisplayable(null, getDeviceReset());
                return;
            }
        }
    }

    // -----------------------
    // COMMANDS
    // -----------------------

    public Command getBackCommand8() {
        if (backToAddressCommand == null) {
            backToAddressCommand = new Command("Back", Command.BACK, 0);
        }
        return backToAddressCommand;
    }

    public Command getBackCommand9() {
        if (backToOptionsCommand == null) {
            backToOptionsCommand = new Command("Back", Command.BACK, 0);
        }
        return backToOptionsCommand;
    }

    // -----------------------
    // SHOW MAIL (READING INBOX ITEMS)
    // -----------------------

    public Form getShowMail() {
        if (showMailForm == null) {
            showMailForm = new Form("Show", new Item[]{
                        getStringItem2(),
                        getSpacer1(),
                        getTextField3()
                    });
            showMailForm.addCommand(getBackCommand10());
            showMailForm.addCommand(getOkCommand7());
            showMailForm.setCommandListener(this);
        }

        // re-populate content each time
        inboxRecord = (byte[]) inboxRecords.elementAt(inboxMenu.getSelectedIndex());
        inboxMessage = new MessageRecord(inboxRecord);

        // Any exception while building the text is caught and ignored, so the field keeps whatever
        // it showed before.
        try {
            showMailBody.setString("From:" + inboxMessage.getName().trim() + "\n"
                    + "Received by Server:" + inboxMessage.getServerTime().trim() + "\n\n"
                    + inboxMessage.getBody().trim());
        } catch (Exception e) {
        }

        return showMailForm;
    }

    public Command getBackCommand10() {
        if (backToMailCommand == null) {
            backToMailCommand = new Command("Back", Command.BACK, 0);
        }
        return backToMailCommand;
    }

    public TextField getTextField3() {
        if (showMailBody == null) {
            // UNEDITABLE makes the field display-only. Its 1131-character limit holds the header
            // that getShowMail sets, with a 50-character sender and a 30-character server time,
            // and a 1024-character body.
            showMailBody = new TextField("", null, 1131, TextField.ANY | TextField.UNEDITABLE);
            showMailBody.setLayout(Item.LAYOUT_DEFAULT);
        }
        return showMailBody;
    }

    // -----------------------
    // CONNECTION SETTINGS
    // -----------------------

    public Form getConnection() {
        if (connectionForm == null) {
            connectionForm = new Form("Connection Options", new Item[]{
                        getSpacer(),
                        getChoiceGroup(),
                        getSpacer16(),
                        getChoiceGroup3()
                    });
            connectionForm.setTicker(getTicker());
            connectionForm.addCommand(getBackCommand12());
            connectionForm.setCommandListener(this);
        }
        return connectionForm;
    }

    public Spacer getSpacer() {
        if (connectionSpacer == null) {
            // Spacer(16, 1) reserves at least 16 pixels of width and 1 pixel of height. The same
            // size is used for every spacer in this class.
            connectionSpacer = new Spacer(16, 1);
        }
        return connectionSpacer;
    }

    public ChoiceGroup getChoiceGroup() {
        if (connectionModeGroup == null) {
            connectionModeGroup = new ChoiceGroup("Please Select Connection Mode", Choice.EXCLUSIVE);
            connectionModeGroup.append("WiFi", null);
            connectionModeGroup.append("Bluetooth", null);
            // WiFi starts selected, matching the default that the constructor writes into
            // settings.
            connectionModeGroup.setSelectedFlags(new boolean[]{true, false});
        }
        return connectionModeGroup;
    }

    public Command getBackCommand12() {
        if (backToConnectionCommand == null) {
            backToConnectionCommand = new Command("Back", Command.BACK, 0);
        }
        return backToConnectionCommand;
    }

    // -----------------------
    // ADD ADDRESS (NAMED FORM)
    // -----------------------

    public Form getAddAddress1() {
        if (addAddressForm == null) {
            addAddressForm = new Form("Add Address", new Item[]{
                        getTextField5(),
                        getSpacer6(),
                        getSpacer7(),
                        getTextField2()
                    });
            addAddressForm.setTicker(getTicker());
            addAddressForm.addCommand(getBackCommand15());
            addAddressForm.addCommand(getAdd());
            addAddressForm.setCommandListener(this);
        }
        return addAddressForm;
    }

    public TextField getTextField5() {
        if (addressNameField == null) {
            // Names are limited to 32 characters. They are saved together with the number as one
            // address record.
            addressNameField = new TextField("Name:", null, 32, TextField.ANY);
        }
        return addressNameField;
    }

    // -----------------------
    // VIEW / EDIT ADDRESSES
    // -----------------------

    public List getEditView() {
        if (addressViewMenu == null) {
            addressViewMenu = new List("View", Choice.IMPLICIT);
            addressViewMenu.setTicker(getTicker());
            addressViewMenu.addCommand(getBackCommand16());
            addressViewMenu.addCommand(getDelete3());
            addressViewMenu.setCommandListener(this);
        }

        // Rebuilt from the store on every call, so the list positions match loadRecords() order.
        // The delete handler in commandAction relies on this.
        addressViewMenu.deleteAll();
        addressRecords = addressStore.loadRecords();

        for (int i = 0; i < addressRecords.size(); i++) {
            byte[] address = new byte[100];
            System.arraycopy(addressRecords.elementAt(i), 4, address, 0, 100);
            addressEntry = new SplitStrings(address);
            // Each entry shows the trimmed name, then " - ", then the trimmed number.
            String value = addressEntry.getName().trim() + " - " + addressEntry.getNumber().trim();
            addressViewMenu.append(value, null);
        }
        return addressViewMenu;
    }

    public void editViewAction() {
        List cur = getEditView();
        cur.getString(cur.getSelectedIndex());
    }

    // delete address sub-form wiring
    public List getDelete() {
        if (addressDeleteMenu == null) {
            // Built with no entries here. Its Delete command only returns to the address book.
            addressDeleteMenu = new List("Delete", Choice.IMPLICIT);
            addressDeleteMenu.setTicker(getTicker());
            addressDeleteMenu.addCommand(getBackCommand17());
            addressDeleteMenu.addCommand(getDelete2());
            addressDeleteMenu.setCommandListener(this);
        }
        return addressDeleteMenu;
    }

    public void deleteAction() {
        List cur = getDelete();
        cur.getString(cur.getSelectedIndex());
    }

    public Command getBackCommand15() {
        if (backToAddAddressCommand == null) {
            backToAddAddressCommand = new Command("Back", Command.BACK, 0);
        }
        return backToAddAddressCommand;
    }

    public Command getAdd() {
        if (addCommand == null) {
            addCommand = new Command("Add", Command.OK, 0);
        }
        return addCommand;
    }

    public Command getBackCommand16() {
        if (backToViewCommand == null) {
            backToViewCommand = new Command("Back", Command.BACK, 0);
        }
        return backToViewCommand;
    }

    public Command getDelete3() {
        if (deleteAddressCommand == null) {
            deleteAddressCommand = new Command("Delete", Command.OK, 0);
        }
        return deleteAddressCommand;
    }

    public Command getBackCommand17() {
        if (backToDeleteCommand == null) {
            backToDeleteCommand = new Command("Back", Command.BACK, 0);
        }
        return backToDeleteCommand;
    }

    public Command getDelete2() {
        if (deleteCommand == null) {
            deleteCommand = new Command("Delete", Command.OK, 0);
        }
        return deleteCommand;
    }

    // -----------------------
    // RESET FORM (wipe stores)
    // -----------------------

    public Form getDeviceReset() {
        if (resetForm == null) {
            // The reset form holds a warning, the three-way choice of stores and a note, separated
            // by spacers.
            resetForm = new Form("RESET DEVICE", new Item[]{
                        getSpacer2(),
                        getStringItem3(),
                        getSpacer3(),
                        getChoiceGroup2(),
                        getSpacer14(),
                        getSpacer15(),
                        getStringItem7()
                    });
            resetForm.setTicker(getTicker());
            resetForm.addCommand(getBackCommand19());
            resetForm.addCommand(getRESET());
            resetForm.setCommandListener(this);
        }
        return resetForm;
    }

    public Spacer getSpacer2() {
        if (resetSpacer1 == null) {
            resetSpacer1 = new Spacer(16, 1);
        }
        return resetSpacer1;
    }

    public StringItem getStringItem3() {
        if (resetWarningItem == null) {
            resetWarningItem = new StringItem("ARE YOU SURE?", null);
            // The large proportional font makes the confirmation question stand out from the rest
            // of the form.
            resetWarningItem.setFont(getFont1());
        }
        return resetWarningItem;
    }

    public Command getBackCommand19() {
        if (backToResetCommand == null) {
            backToResetCommand = new Command("Back", Command.BACK, 0);
        }
        return backToResetCommand;
    }

    public Command getRESET() {
        if (resetCommand == null) {
            resetCommand = new Command("RESET", Command.OK, 0);
        }
        return resetCommand;
    }

    public Font getFont1() {
        if (resetFont == null) {
            // Font.getFont returns a system font matching the face, style and size, created once
            // and cached.
            resetFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        }
        return resetFont;
    }

    public Spacer getSpacer3() {
        if (resetSpacer2 == null) {
            resetSpacer2 = new Spacer(16, 1);
        }
        return resetSpacer2;
    }

    public AutoDismissCanvas getReset() {
        if (resetScreen == null) {
            resetScreen = new AutoDismissCanvas(getDisplay());
            resetScreen.setTitle("");
            resetScreen.setCommandListener(this);
            resetScreen.setFullScreenMode(true);
            resetScreen.setImage(getImage1());
            resetScreen.setText("Device Reset");
            // The confirmation canvas stays for 5000 ms before it dismisses itself and returns to
            // the main menu.
            resetScreen.setTimeout(5000);
        }

        // determine selections for what to reset
        resetFlags = new boolean[3];
        // getSelectedFlags needs an array at least as long as the group and fills in one flag per
        // entry, in entry order.
        resetChoiceGroup.getSelectedFlags(resetFlags);

        // The flags are not cleared afterward, so pressing RESET again with the same ticks deletes
        // the same stores again.
        if (resetFlags[0]) {
            // The store is deleted first and then reopened, so sentStore points to a new empty
            // "sent" store and later saves still work.
            sentStore.deleteStore("sent");
            sentStore = new RecordStoreManager("sent");
        }
        if (resetFlags[1]) {
            // No inbox manager is kept open, so one is created here just to call deleteStore.
            // Later inbox reads open their own manager.
            inboxStore = new RecordStoreManager("inbox");
            inboxStore.deleteStore("inbox");
        }
        if (resetFlags[2]) {
            // Same delete-then-reopen order as the sent store, so addressStore stays usable after
            // the reset.
            addressStore.deleteStore("addresses");
            addressStore = new RecordStoreManager("addresses");
        }
        return resetScreen;
    }

    // -----------------------
    // MANUAL ENTRY / TEXT FIELDS
    // -----------------------

    public Spacer getSpacer5() {
        if (manualSpacerTop == null) {
            manualSpacerTop = new Spacer(16, 1);
        }
        return manualSpacerTop;
    }

    public TextField getTextField1() {
        if (wiTxtNumberField == null) {
            // The field accepts up to 30 digits, but only exactly 12 are accepted on Next. It is a
            // PHONENUMBER field, since MicroEmulator's NUMERIC fields hold no more than an int.
            wiTxtNumberField = new TextField("Wi-TXT number:", "", 30, TextField.PHONENUMBER);
        }
        return wiTxtNumberField;
    }

    public Spacer getSpacer6() {
        if (addAddressSpacer1 == null) {
            addAddressSpacer1 = new Spacer(16, 1);
        }
        return addAddressSpacer1;
    }

    public Spacer getSpacer7() {
        if (addAddressSpacer2 == null) {
            addAddressSpacer2 = new Spacer(16, 1);
        }
        return addAddressSpacer2;
    }

    public TextField getTextField2() {
        if (addressNumberField == null) {
            // The 12-character limit matches the exact length the manual entry form requires on
            // Next.
            addressNumberField = new TextField("Wi-TXT Number:", null, 12, TextField.PHONENUMBER);
        }
        return addressNumberField;
    }

    // -----------------------
    // ABOUT & INFO SCREENS
    // -----------------------

    public Form getAbout() {
        if (aboutForm == null) {
            aboutForm = new Form("Wi-TXT Info", new Item[]{
                        getImageItem(),
                        getSpacer8(),
                        getStringItem1(),
                        getStringItem4(),
                        getSpacer9(),
                        getStringItem8(),
                        getStringItem9()
                    });
            aboutForm.addCommand(getBackCommand11());
            aboutForm.setCommandListener(this);
            // The Bluetooth address is read once, when the form is first built.
            bluetoothInfoItem.setText(MessageRecord.getLocalBluetoothAddress());
        }
        // Uses the ticker field directly, so the ticker must already exist; it does, because this
        // form is reached from the main menu, which calls getTicker. The text is the status from
        // the last main-menu refresh.
        wiTxtInfoItem.setText(ticker.getString());
        return aboutForm;
    }

    public ImageItem getImageItem() {
        if (logoItem == null) {
            // The alt text is shown where the platform cannot display the image, for example when
            // getImage1 returned null.
            logoItem = new ImageItem("", getImage1(), Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER, "<Missing Image>", Item.PLAIN);
        }
        return logoItem;
    }

    public StringItem getStringItem1() {
        if (versionItem == null) {
            versionItem = new StringItem("Wi-TXT J2ME Client v1.3", "", Item.PLAIN);
            versionItem.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_BEFORE);
        }
        return versionItem;
    }

    public Spacer getSpacer8() {
        if (aboutSpacer1 == null) {
            aboutSpacer1 = new Spacer(16, 1);
        }
        return aboutSpacer1;
    }

    public Command getBackCommand11() {
        if (backToAboutCommand == null) {
            backToAboutCommand = new Command("Back", Command.BACK, 0);
        }
        return backToAboutCommand;
    }

    public StringItem getStringItem4() {
        if (copyrightItem == null) {
            copyrightItem = new StringItem("(c) www.messaging-app.example", null, Item.PLAIN);
            copyrightItem.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER);
        }
        return copyrightItem;
    }

    public Spacer getSpacer9() {
        if (aboutSpacer2 == null) {
            aboutSpacer2 = new Spacer(16, 1);
        }
        return aboutSpacer2;
    }

    // -----------------------
    // SENT MESSAGES LIST
    // -----------------------

    public List getSentMessages() {
        if (sentMenu == null) {
            sentMenu = new List("Sent Messages", Choice.IMPLICIT);
            sentMenu.addCommand(getBackCommand14());
            sentMenu.addCommand(getOkCommand4());
            sentMenu.setCommandListener(this);
        }

        // Cleared and refilled from the store on every call, so positions in sentMenu, sentIds and
        // sentTexts always refer to the same record.
        sentMenu.deleteAll();
        sentRecords = sentStore.loadRecords();

        for (int i = 0; i < sentRecords.size(); i++) {
            // read raw bytes into buffer (skip 4-byte id header preserved in sentIds)
            sentRecord = (byte[]) sentRecords.elementAt(i);
            // A new 1082-character buffer is made for each record, so text from a longer earlier
            // record cannot leak into a shorter one.
            sentTextBuffer = new char[1082];
            // Copies record bytes 4 to 1081 into the buffer, one byte per char, skipping the
            // 4-byte id header. Each record must therefore be at least 1082 bytes long. The last
            // four chars of the buffer stay '\0', and the loop below drops them.
            for (int z = 4; z < 1082; z++) {
                sentTextBuffer[z - 4] = (char) sentRecord[z];
            }

            // extract id bytes
            byte[] b = new byte[4];
            // The four header bytes are copied out separately so bytesToInt gets an array holding
            // only the id.
            b[0] = sentRecord[0];
            b[1] = sentRecord[1];
            b[2] = sentRecord[2];
            b[3] = sentRecord[3];
            // sentIds and sentTexts are indexed by list position, so they only hold 2048 entries.
            // They stay in step with sentMenu only while the list is rebuilt from loadRecords
            // in this same order.
            sentIds[i] = MessageRecord.bytesToInt(b);

            // Only the blanks after the body are dropped, so the text keeps the recipient's 50
            // characters even when the body is empty, and the body still starts at offset 50.
            int end = sentTextBuffer.length;
            while (end > 50 && sentTextBuffer[end - 1] <= ' ') {
                end--;
            }
            // For example, a 50-character recipient followed by "Hi" and then zero or blank bytes
            // trims to a 52-character text: recipient, then "Hi".
            sentTexts[i] = String.valueOf(sentTextBuffer, 0, end);
            // The first 12 characters of the text are taken as the recipient number. This matches
            // the 12-digit length required on the manual entry form and the 12-character limit of
            // the address number field.
            String shortName = sentTexts[i].substring(0, 12);

            if (sentTexts[i].indexOf("@") != -1) {
                // email address: show prefix only
                sentMenu.append(sentTexts[i].substring(0, 50).trim(), null);
            } else {
                // try to map number to a saved address and display its friendly name
                addressRecords = addressStore.loadRecords();
                for (int j = 0; j < addressRecords.size(); j++) {
                    byte[] address = new byte[100];
                    System.arraycopy(addressRecords.elementAt(j), 4, address, 0, 100);
                    addressEntry = new SplitStrings(address);

                    // The trimmed stored number is compared with the first 12 characters of the
                    // text. On a match the entry shows the saved name, and if several addresses
                    // match, the last one wins.
                    if (addressEntry.getNumber().trim().equals(shortName)) {
                        shortName = addressEntry.getName().trim();
                    }
                }
                sentMenu.append(shortName, null);
            }
        }

        return sentMenu;
    }

    public void sentMessagesAction() {
        List cur = getSentMessages();
        cur.getString(cur.getSelectedIndex());
    }

    public Command getBackCommand14() {
        if (backToSentCommand == null) {
            backToSentCommand = new Command("Back", Command.BACK, 0);
        }
        return backToSentCommand;
    }

    public Command getOkCommand4() {
        if (readCommand == null) {
            // Read is an OK command. It opens the outgoing form only when an entry is selected.
            readCommand = new Command("Read", Command.OK, 0);
        }
        return readCommand;
    }

    // -----------------------
    // OUTGOING / READ SENT
    // -----------------------

    public Form getOutgoingMessage() {
        if (outgoingForm == null) {
            outgoingForm = new Form("Outgoing Message", new Item[]{
                        getStringItem5(),
                        getTextField4(),
                        getSpacer4(),
                        getSpacer10()
                    });
            outgoingForm.addCommand(getBackCommand20());
            outgoingForm.addCommand(getOkCommand6());
            outgoingForm.setCommandListener(this);
        }

        if (sentMenu.getSelectedIndex() != -1) {
            // Shows the whole 50-character recipient field, trimmed, so both numbers and email
            // addresses display in full.
            outgoingToItem.setText(sentTexts[sentMenu.getSelectedIndex()].substring(0, 50).trim());
        }

        // The body is everything from offset 50 onward, which is the same split used for the
        // recipient above. This line runs even when nothing is selected. The read command checks
        // the selection before calling getOutgoingMessage, and that check is what keeps the index
        // valid here.
        outgoingMessageField.setString(sentTexts[sentMenu.getSelectedIndex()].substring(50));
        return outgoingForm;
    }

    public StringItem getStringItem5() {
        if (outgoingToItem == null) {
            outgoingToItem = new StringItem("To:", null, Item.PLAIN);
            outgoingToItem.setLayout(Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_VCENTER);
        }
        return outgoingToItem;
    }

    public TextField getTextField4() {
        if (outgoingMessageField == null) {
            // Display-only field with a 1024-character limit, the same as the compose forms that
            // produce the body.
            outgoingMessageField = new TextField("Message:", null, 1024, TextField.ANY | TextField.UNEDITABLE);
        }
        return outgoingMessageField;
    }

    public Command getBackCommand20() {
        if (backToOutgoingCommand == null) {
            backToOutgoingCommand = new Command("Back", Command.BACK, 0);
        }
        return backToOutgoingCommand;
    }

    public Command getOkCommand6() {
        if (deleteOutgoingCommand == null) {
            deleteOutgoingCommand = new Command("Delete", Command.OK, 0);
        }
        return deleteOutgoingCommand;
    }

    public Spacer getSpacer4() {
        if (outgoingSpacer2 == null) {
            outgoingSpacer2 = new Spacer(16, 1);
        }
        return outgoingSpacer2;
    }

    public Spacer getSpacer10() {
        if (outgoingSpacer1 == null) {
            outgoingSpacer1 = new Spacer(16, 1);
        }
        return outgoingSpacer1;
    }

    public Spacer getSpacer11() {
        if (manualSpacerBottom == null) {
            manualSpacerBottom = new Spacer(16, 1);
        }
        return manualSpacerBottom;
    }

    public Spacer getSpacer12() {
        if (manualSpacerStart == null) {
            manualSpacerStart = new Spacer(16, 1);
        }
        return manualSpacerStart;
    }

    public Spacer getSpacer13() {
        if (manualSpacerEnd == null) {
            manualSpacerEnd = new Spacer(16, 1);
        }
        return manualSpacerEnd;
    }

    // -----------------------
    // MESSAGE FROM ADDRESS LIST
    // -----------------------

    public List getMessageFromAddress() {
        if (messageFromAddressMenu == null) {
            messageFromAddressMenu = new List("Wi-TXT Addresses", Choice.IMPLICIT);
            messageFromAddressMenu.addCommand(getOkCommand8());
            messageFromAddressMenu.addCommand(getBackCommand24());
            messageFromAddressMenu.setCommandListener(this);
        }

        // Rebuilt on every call and listed in loadRecords() order, which lets
        // getComposeMessageFromAddressBook map the selected position straight to a record.
        messageFromAddressMenu.deleteAll();
        addressRecords = addressStore.loadRecords();

        for (int i = 0; i < addressRecords.size(); i++) {
            byte[] address = new byte[100];
            System.arraycopy(addressRecords.elementAt(i), 4, address, 0, 100);
            addressEntry = new SplitStrings(address);
            // Only names are shown. The number is looked up again from the store when the compose
            // form opens.
            String value = addressEntry.getName().trim();
            messageFromAddressMenu.append(value, null);
        }

        return messageFromAddressMenu;
    }

    public void messageFromAddressAction() {
        List cur = getMessageFromAddress();
        cur.getString(cur.getSelectedIndex());
    }

    public Command getOkCommand8() {
        if (okAddressCommand == null) {
            okAddressCommand = new Command("Ok", Command.OK, 0);
        }
        return okAddressCommand;
    }

    public Command getBackCommand24() {
        if (backToFromAddressCommand == null) {
            backToFromAddressCommand = new Command("Back", Command.BACK, 0);
        }
        return backToFromAddressCommand;
    }

    // -----------------------
    // COMPOSE FROM ADDRESS BOOK
    // -----------------------

    public Form getComposeMessageFromAddressBook() {
        if (composeFromBookForm == null) {
            composeFromBookForm = new Form("Compose", new Item[]{
                        getStringItem6(),
                        getTextField6()
                    });
            composeFromBookForm.addCommand(getOkCommand9());
            composeFromBookForm.addCommand(getBackCommand25());
            composeFromBookForm.setCommandListener(this);
        }

        // populate 'To' item with the selected address's number
        int idx = messageFromAddressMenu.getSelectedIndex();
        addressRecords = addressStore.loadRecords();
        byte[] selected = (byte[]) addressRecords.elementAt(idx);

        byte[] selectedName = new byte[100];
        System.arraycopy(selected, 4, selectedName, 0, 100);
        addressEntry = new SplitStrings(selectedName);
        // The To item gets the trimmed stored number of the chosen address, which the save handler
        // then writes as the recipient.
        composeFromBookToItem.setText(addressEntry.getNumber().trim());

        return composeFromBookForm;
    }

    public StringItem getStringItem6() {
        if (composeFromBookToItem == null) {
            composeFromBookToItem = new StringItem("To:", null);
        }
        return composeFromBookToItem;
    }

    public TextField getTextField6() {
        if (composeFromBookField == null) {
            composeFromBookField = new TextField("Message:", null, 1024, TextField.ANY);
        }
        return composeFromBookField;
    }

    public Command getOkCommand9() {
        if (saveBookCommand == null) {
            saveBookCommand = new Command("Save", Command.OK, 0);
        }
        return saveBookCommand;
    }

    public Command getBackCommand25() {
        if (backToBookComposeCommand == null) {
            backToBookComposeCommand = new Command("Back", Command.BACK, 0);
        }
        return backToBookComposeCommand;
    }

    public AutoDismissCanvas getSplashScreen() {
        if (splashScreen == null) {
            splashScreen = new AutoDismissCanvas(getDisplay());
            splashScreen.setTitle("Message Queued");
            splashScreen.setCommandListener(this);
            splashScreen.setImage(getImage1());
            splashScreen.setText("Message Queued");
            // Same 4000 ms timeout as the other queued canvases.
            splashScreen.setTimeout(4000);
        }
        return splashScreen;
    }

    // -----------------------
    // RESET CHOICE GROUP & NOTES
    // -----------------------

    public ChoiceGroup getChoiceGroup2() {
        if (resetChoiceGroup == null) {
            resetChoiceGroup = new ChoiceGroup("Select", Choice.MULTIPLE);
            resetChoiceGroup.append("Reset Sent Items", null);
            resetChoiceGroup.append("Reset Inbox", null);
            resetChoiceGroup.append("Reset Address Book", null);
            // All three stores start unticked, so a reset deletes nothing unless the user ticks at
            // least one box.
            resetChoiceGroup.setSelectedFlags(new boolean[]{false, false, false});
        }
        return resetChoiceGroup;
    }

    public StringItem getStringItem7() {
        if (resetNoteItem == null) {
            resetNoteItem = new StringItem("Please note:", "Use of these options will permanently delete data", Item.PLAIN);
        }
        return resetNoteItem;
    }

    public Spacer getSpacer14() {
        if (resetSpacer4 == null) {
            resetSpacer4 = new Spacer(16, 1);
        }
        return resetSpacer4;
    }

    public Spacer getSpacer15() {
        if (resetSpacer3 == null) {
            resetSpacer3 = new Spacer(16, 1);
        }
        return resetSpacer3;
    }

    public StringItem getStringItem8() {
        if (bluetoothInfoItem == null) {
            bluetoothInfoItem = new StringItem("Bluetooth : ", null);
        }
        return bluetoothInfoItem;
    }

    // -----------------------
    // WAIT / CONNECTING SCREEN
    // -----------------------

    public TaskScreen getWaitScreen() {
        if (waitScreen == null) {
            waitScreen = new TaskScreen(getDisplay());
            waitScreen.setTitle("Connecting to Wi-TXT");
            waitScreen.setCommandListener(this);
            waitScreen.setImage(getImage1());
            waitScreen.setText("Please wait. May take upto 30 secs");
            // The task is attached once, when the screen is built. TaskScreen sends successCommand
            // or failureCommand, and both are handled in commandAction.
            waitScreen.setTask(getWaitTask());
        }
        return waitScreen;
    }

    public TaskRunner getWaitTask() {
        if (waitTask == null) {
            waitTask = new TaskRunner();
            // The task is a ByteUtils created with this MIDlet, so it can call back into the
            // client.
            waitTask.setTask(new ByteUtils(this));
        }
        return waitTask;
    }

    // -----------------------
    // BT manager form
    // -----------------------

    public Form getBTManager() {
        if (btManagerForm == null) {
            btManagerForm = new Form("BT Manager", new Item[]{
                        getTextField7()
                    });
            // The form has only a Back command, and leaving through it is what stores the entered
            // address.
            btManagerForm.addCommand(getBackCommand5());
            btManagerForm.setCommandListener(this);
        }
        return btManagerForm;
    }

    public Command getBackCommand5() {
        if (backToBtCommand == null) {
            backToBtCommand = new Command("Back", Command.BACK, 0);
        }
        return backToBtCommand;
    }

    public TextField getTextField7() {
        if (btAddressField == null) {
            // A free-text field of up to 32 characters. Its content becomes BTAddress and the
            // settings message.
            btAddressField = new TextField("BT Address", null, 32, TextField.ANY);
        }
        return btAddressField;
    }

    // -----------------------
    // IMAGES / MISC
    // -----------------------

    public Image getImage1() {
        if (logoImage == null) {
            try {
                // The path is relative to the JAR root. If loading fails, the field stays null, so
                // the next call tries to load again and callers may receive null.
                logoImage = Image.createImage("/Wi-TXT-mobile-Logo.jpg");
            } catch (IOException ex) {
                System.out.println("image exception");
                ex.printStackTrace();
            }
        }
        return logoImage;
    }

    public StringItem getStringItem9() {
        if (wiTxtInfoItem == null) {
            wiTxtInfoItem = new StringItem("Wi-TXT : ", null);
            wiTxtInfoItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        }
        return wiTxtInfoItem;
    }

    public Spacer getSpacer16() {
        if (connectionSpacer2 == null) {
            connectionSpacer2 = new Spacer(16, 1);
        }
        return connectionSpacer2;
    }

    public ChoiceGroup getChoiceGroup3() {
        if (pollingEnabledGroup == null) {
            pollingEnabledGroup = new ChoiceGroup("Enabled", Choice.MULTIPLE);
            pollingEnabledGroup.append("Yes", null);
            pollingEnabledGroup.setFitPolicy(Choice.TEXT_WRAP_DEFAULT);
            // Starts ticked, matching the pollingEnabled default set in the constructor.
            pollingEnabledGroup.setSelectedFlags(new boolean[]{true});
        }
        return pollingEnabledGroup;
    }

    // -----------------------
    // EMAIL FLOW (ADDRESS + MESSAGE)
    // -----------------------

    public Form getEmailAddress() {
        if (emailForm == null) {
            emailForm = new Form("Wi-TXT to eMail", new Item[]{
                        getTextField9()
                    });
            emailForm.setTicker(getTicker());
            emailForm.addCommand(getBackCommand18());
            emailForm.addCommand(getOkCommand());
            emailForm.setCommandListener(this);
        }
        return emailForm;
    }

    public TextField getTextField9() {
        if (emailAddressField == null) {
            // EMAILADDR input with a 50-character limit, the same width that sent records reserve
            // for the recipient.
            emailAddressField = new TextField("eMail address", null, 50, TextField.EMAILADDR);
        }
        return emailAddressField;
    }

    public Form getEmailMessage() {
        if (emailMessageForm == null) {
            emailMessageForm = new Form("Wi-TXT to eMail", new Item[]{
                        getStringItem10(),
                        getSpacer17(),
                        getTextField8()
                    });
            emailMessageForm.addCommand(getOkCommand3());
            emailMessageForm.addCommand(getBackCommand21());
            emailMessageForm.setCommandListener(this);
        }
        // copy provided email address into the to item and clear the input
        emailToItem.setText(emailAddressField.getString());
        emailAddressField.setString("");
        return emailMessageForm;
    }

    public TextField getTextField8() {
        if (emailMessageField == null) {
            emailMessageField = new TextField("Wi-TXT Message", null, 1024, TextField.ANY);
        }
        return emailMessageField;
    }

    public StringItem getStringItem10() {
        if (emailToItem == null) {
            emailToItem = new StringItem("To:", null, Item.PLAIN);
        }
        return emailToItem;
    }

    public StringItem getStringItem11() {
        if (smsInfoText == null) {
            smsInfoText = new StringItem("", null, Item.PLAIN);
        }
        return smsInfoText;
    }

    public Spacer getSpacer17() {
        if (emailSpacer == null) {
            emailSpacer = new Spacer(16, 1);
        }
        return emailSpacer;
    }

    public Command getBackCommand18() {
        if (backToEmailCommand == null) {
            backToEmailCommand = new Command("Back", Command.BACK, 0);
        }
        return backToEmailCommand;
    }

    public Command getOkCommand() {
        if (nextEmailCommand == null) {
            // This Command constructor takes a short label and a long label, here both "Next".
            nextEmailCommand = new Command("Next", "Next", Command.OK, 0);
        }
        return nextEmailCommand;
    }

    public Command getOkCommand3() {
        if (saveEmailCommand == null) {
            saveEmailCommand = new Command("Save", Command.OK, 0);
        }
        return saveEmailCommand;
    }

    public Command getBackCommand21() {
        if (backToEmailMessageCommand == null) {
            backToEmailMessageCommand = new Command("Back", Command.BACK, 0);
        }
        return backToEmailMessageCommand;
    }

    public AutoDismissCanvas getSplashScreen2() {
        if (splashScreen2 == null) {
            splashScreen2 = new AutoDismissCanvas(getDisplay());
            splashScreen2.setTitle("Message Queued");
            splashScreen2.setCommandListener(this);
            splashScreen2.setImage(getImage1());
            splashScreen2.setText("Message Queued");
            splashScreen2.setTimeout(4000);
        }
        return splashScreen2;
    }

    public Command getOkCommand7() {
        if (deleteMailCommand == null) {
            deleteMailCommand = new Command("Delete", Command.OK, 0);
        }
        return deleteMailCommand;
    }

    // -----------------------
    // MEMORY CHECKS & ALERTS
    // -----------------------

    /**
     * Check available RMS size before showing main menu. If low, switch to
     * memory alert.
     */
    public void checkMemoryBeforeMenu() {
        boolean isLowMemory = false;

        // Only the sent store's free space is checked, against a limit of 20000. Below that, the
        // memory alert is shown instead of the main menu.
        if (sentStore.getSizeAvailable() < 20000) {
            isLowMemory = true;
        }

        if (isLowMemory) {
            switchDisplayable(null, getAlert1());
        } else {
            switchDisplayable(null, getMainMenu());
        }
    }

    public Alert getAlert1() {
        if (sendMemoryAlert == null) {
            // With a FOREVER timeout the alert stays until its OK command is pressed, and
            // commandAction handles that command.
            sendMemoryAlert = new Alert("Memory Low", "You cannot currently send or receive messages", getImage2(), AlertType.INFO);
            sendMemoryAlert.addCommand(getOkCommand10());
            sendMemoryAlert.setCommandListener(this);
            sendMemoryAlert.setTimeout(Alert.FOREVER);
        }
        return sendMemoryAlert;
    }

    public Command getOkCommand10() {
        if (okAlertCommand == null) {
            okAlertCommand = new Command("Ok", Command.OK, 0);
        }
        return okAlertCommand;
    }

    public Image getImage2() {
        if (memoryAlertImage == null) {
            try {
                // Loaded from the JAR root. On failure the image stays null and the alerts are
                // built without one.
                memoryAlertImage = Image.createImage("/exc.jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return memoryAlertImage;
    }

    public void checkMemoryBeforeCompose() {
        boolean isLowMemory = false;

        // Uses the same sent-store test and the same 20000 limit as checkMemoryBeforeMenu, but
        // falls back to a different alert.
        if (sentStore.getSizeAvailable() < 20000) {
            isLowMemory = true;
        }

        if (isLowMemory) {
            switchDisplayable(null, getAlert2());
        } else {
            switchDisplayable(null, getWiTXTChoice());
        }
    }

    public Alert getAlert2() {
        if (receiveMemoryAlert == null) {
            // The alert type is null here, so unlike getAlert1 no alert type is given.
            receiveMemoryAlert = new Alert("Memory Low", "You cannot currently receive or send messages", getImage2(), null);
            receiveMemoryAlert.addCommand(getOkCommand11());
            receiveMemoryAlert.setCommandListener(this);
            receiveMemoryAlert.setTimeout(Alert.FOREVER);
        }
        return receiveMemoryAlert;
    }

    public Command getOkCommand11() {
        if (okMemoryCommand == null) {
            okMemoryCommand = new Command("Ok", Command.OK, 0);
        }
        return okMemoryCommand;
    }

    // -----------------------
    // UI COMPONENTS
    // -----------------------

    public StringItem getStringItem2() {
        if (showMailHeader == null) {
            showMailHeader = new StringItem("", null);
        }
        return showMailHeader;
    }

    public Spacer getSpacer1() {
        if (showMailSpacer == null) {
            showMailSpacer = new Spacer(16, 1);
        }
        return showMailSpacer;
    }

    // -----------------------
    // UTIL / CORE METHODS
    // -----------------------

    /**
     * Get the Display instance
     */
    public Display getDisplay() {
        // Display.getDisplay returns the one Display for this MIDlet, so calling it repeatedly
        // gives the same object.
        return Display.getDisplay(this);
    }

    /**
     * Exit MIDlet.
     */
    public void exitMIDlet() {
        // The three tasks are cancelled first and then the timer, so no scheduled run starts while
        // the MIDlet is shutting down.
        pollTask.cancel();
        sendTask.cancel();
        receiveTask.cancel();
        syncTimer.cancel();

        // Clearing the current screen before destroyApp and notifyDestroyed hides the UI before
        // the platform ends the MIDlet.
        this.switchDisplayable(null, null);
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Called when MIDlet is started.
     */
    public void startApp() {
        // The platform calls startApp on first launch and again after a pause. The flag makes the
        // first call start everything, while later calls only show the splash again.
        if (paused) {
            resumeMIDlet();
        } else {
            startMIDlet();
        }
        paused = false;
    }

    /**
     * Called when MIDlet is paused.
     */
    public void pauseApp() {
        // Only the flag is set. The timer tasks keep their schedule while the MIDlet is paused.
        paused = true;
    }

    /**
     * Called to signal the MIDlet to terminate.
     */
    public void destroyApp(boolean unconditional) {
    }
}
