/*
 * Runs a user-interaction Alert: the first item holds "&"-separated KEY=VALUE options, and the
 * remaining items hold the message texts, which become a ManagementOperationForUserAlert. The
 * alert code then picks a Messager dialog: display, confirm, text input, single choice or multiple
 * choice. Each dialog is shown on a new thread while the calling thread blocks on alertLock until
 * the AlertObserver's updateObserver notifies it. The observer's status becomes statusCode and is
 * wrapped in a Status in result, with any user answer as items. setUserAlert must run before
 * option parsing, because setProperty writes into userAlert.
 */
package com.talletia.zdm.engine.action;

import com.talletia.zdm.engine.Engine;
import com.talletia.zdm.engine.protocol.dm.ManagementOperationForUserAlert;
import com.talletia.zdm.framework.syncml.AbstractCommand;
import com.talletia.zdm.framework.syncml.Alert;
import com.talletia.zdm.framework.syncml.AlertCode;
import com.talletia.zdm.framework.syncml.CmdID;
import com.talletia.zdm.framework.syncml.ComplexData;
import com.talletia.zdm.framework.syncml.Data;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.Status;
import com.talletia.zdm.framework.syncml.TargetRef;
import com.talletia.zdm.mmi.MmiFactory;
import com.talletia.zdm.mmi.MmiObserverInterface;
import com.talletia.zdm.util.Assert;
import com.talletia.zdm.util.ConditionLock;
import com.talletia.zdm.util.LockObject;
import com.talletia.zdm.util.logger.Log;

import java.util.ArrayList;
import java.util.List;

public class AlertCommand extends AbstractActionCommand {

	private static final String ALERT_OPTION_MINDT = "MINDT";
	private static final String ALERT_OPTION_MAXDT = "MAXDT";
	private static final String ALERT_OPTION_DR = "DR";
	private static final String ALERT_OPTION_MAXLEN = "MAXLEN";
	private static final String ALERT_OPTION_IT = "IT";
	private static final String ALERT_OPTION_ET = "ET";
	
	/**
	 * Records the outcome of one dialog. Every notify method sets interactionRetern to true and
	 * sets a status: 200 for confirm, close, input or a selection, 304 for a rejected
	 * confirmation, 214 for cancel and 215 for timeout. Only updateObserver wakes the thread
	 * waiting on the shared alertLock, so a dialog that calls a notify method without
	 * updateObserver leaves the waiting thread blocked.
	 */
	private class AlertObserver implements MmiObserverInterface {
        private boolean interactionRetern = false;
        /**
         * Stays -1 until a notify method sets it, so a dialog that returns before any notification
         * yields -1.
         */
        private int status = -1;
        /**
         * Stays -1 unless a single choice is made, so a timed-out single-choice dialog reports the
         * response "-1" with status 215.
         */
        private int singleSelectedItem = -1;
        private int multipleSelectedItemBite = 0;
        /**
         * Stays null unless notifyMultipleChoiceSelection ran.
         */
        private List<String> multipleSelectedList ;
        private String inputResult = null;

        public void notifyCancelEvent() {
            this.interactionRetern = true;
            this.status = 214;
        }

        public void notifyConfirmationResult(boolean result) {
            this.interactionRetern = true;
            if (result) {
                this.status = 200;
            } else {
                this.status = 304;
            }
        }

        public void notifyInfoMsgClosed() {
            this.status = 200;
            this.interactionRetern = true;
        }

        public void notifyInputResult(String inputResult) {
            this.inputResult = inputResult;
            this.interactionRetern = true;
            this.status = 200;
        }

        public void notifyTimeoutEvent() {
            this.interactionRetern = true;
            this.status = 215;
        }

        public boolean getInteractionRetern() {
            return this.interactionRetern;
        }

        public int getStatus() {
            return this.status;
        }

        /**
         * Logs the collected state, then releases the thread blocked in ConditionLock.wait on the
         * outer command's alertLock.
         */
        public void updateObserver() {
            Log.debug(this, "zdm_alert_test " + "update: "
                    + "status = " + status + "; " + "interactionRetern = "
                    + interactionRetern + "; " + "singleSelectedItem = "
                    + singleSelectedItem + "; " + "multipleSelectedItemBite ="
                    + multipleSelectedItemBite + "; "+"inputResult = "
                    + inputResult);
            ConditionLock.notify(alertLock);

        }
        public void notfiySingleChoiceSelection(int selectedItem) {
            interactionRetern = true;
            singleSelectedItem = selectedItem;
            status = 200;        
        }
        public void notifyMultipleChoiceSelection(List<String> multipleSelectedList) {
            this.interactionRetern = true;
            this.multipleSelectedList = multipleSelectedList;
            status = 200;
        }
        public String getInputResult() {
            return this.inputResult;
        }

		@Override
		public int getSingleSelected() {
			return singleSelectedItem;
		}

		@Override
		public List<String> getMultipleSelected() {
			return multipleSelectedList;
		}
    }

    private String msgId;
    private Alert alert;
    /**
     * Collects one Status per dialog run; results() returns this same list.
     */
    private ArrayList<AbstractCommand> result;

    /**
     * One lock per command, shared by every observer and every Messager dialog of this command.
     */
    private LockObject alertLock = new LockObject();
    private ManagementOperationForUserAlert userAlert;

    /**
     * The default Messager takes its MmiFactory from the Engine at construction; the four-argument
     * constructor gives it the passed Messager's MmiFactory, and setMessager replaces it.
     */
    private Messager messager = new Messager();

    /**
     * Keeps the default Messager, whose MmiFactory comes from the Engine.
     */
    public AlertCommand(String msgId, String serverId, Alert alert) {
        super(serverId, msgId, alert);
        this.msgId = msgId;
        this.alert = alert;
        
        result = new ArrayList<AbstractCommand>();
    }

    public AlertCommand(String msgId, String serverId, Alert alert, Messager messager) {
        super(serverId, msgId, alert);
        this.msgId = msgId;
        this.alert = alert;
        
        result = new ArrayList<AbstractCommand>();
        
        // Copies only the passed Messager's MmiFactory into this command's own Messager; the
        // passed Messager's items are not carried over.
        this.messager.setMmiFactory(messager.mmiFactory);
    }

    /**
     * The boolean from performActionOperation is dropped; the result is performResponse's, which
     * is true once alert is non-null.
     */
    public boolean execute() {
        performActionOperation();
        return performResponse();
    }

    public List<AbstractCommand> results() {
        return result;
    }

    /**
     * Inner class, so its dialogs use the outer command's alertLock, userAlert and
     * processStatusCode. Each dialog method returns the observer's status and appends one Status
     * to result.
     */
    public class Messager {
    	
    	/**
    	 * Response items accumulate across calls on the same Messager and are all attached to each
    	 * Status built from them.
    	 */
    	List<Item> items = new ArrayList<Item>();
    	
    	MmiFactory mmiFactory=Engine.getInstance().getMmiFactory();

        private Messager() {
        }

        public Messager(int ignored) {
            this();
        }

        /**
         * Shows only the first alert text, for up to the max display time, and adds a Status with
         * no items.
         */
        int display(final ManagementOperationForUserAlert userAlert) {
            final MmiObserverInterface observer = new AlertObserver();

            Thread dialogThread = new Thread() {
                public void run() {
                    mmiFactory.createInfoMsgDlg(observer).display("DISPLAY: ", userAlert.getAlerts()[0], userAlert
                            .getMaxDisplayTime());
                }
            };
            dialogThread.start();
            // Blocks until the observer's updateObserver signals the lock; the status is read only
            // after that.
            ConditionLock.wait(alertLock);

            int status = observer.getStatus();
            traceInfo(userAlert);
            Log.debug("display message:" + userAlert.getAlerts()[0]);
            processStatusCode(null, status, null);
            return status;
        }

        /**
         * The default response and the max display time go to the confirmation dialog; the
         * resulting status is 200 or 304 unless the user cancels or it times out.
         */
        int confirmation(final ManagementOperationForUserAlert userAlert) {
            Log.debug(this, "zdm_alert_test " + "in confirmation");
            final MmiObserverInterface observer = new AlertObserver();
            // the dialog runs on its own thread while this one waits for the observer
                Thread dialogThread = new Thread() {
                    public void run() {
                        mmiFactory.createConfirmationDlg(observer).display("CONFIRM: ",
                                userAlert.getAlerts()[0], userAlert.getDefaultResponse(), userAlert
                                        .getMaxDisplayTime());
                    }
                };
                dialogThread.start();
            ConditionLock.wait(alertLock);

            int status = observer.getStatus();
            Log.debug(this, "zdm_alert_test " + "after confirmation status = " + status);
            traceInfo(userAlert);
            processStatusCode(null, status, null);
            return status;
        }

        /**
         * The first alert text is the prompt. The input, echo, length and time options parsed from
         * the first Alert item are passed to the dialog unchanged.
         */
        int userInput(final ManagementOperationForUserAlert userAlert) {
            final MmiObserverInterface observer = new AlertObserver();
                Thread dialogThread = new Thread() {
                    public void run() {
                        mmiFactory.createInputQueryDlg(observer).display(userAlert.getAlerts()[0],
                                userAlert.getDefaultResponse(), userAlert.getInputType(),
                                userAlert.getEchoType(), userAlert.getMinLength(),
                                userAlert.getMaxLength(), userAlert.getMaxDisplayTime());
                    }
                };
                dialogThread.start();
            ConditionLock.wait(alertLock);

            int status = observer.getStatus();
            traceInfo(userAlert);
            // Adds the entered text as a response item even when the status is not 200; the text
            // is then null.
            addResponseItem(observer.getInputResult());
            processStatusCode(null, status, items);
            return status;
        }

        /**
         * The first alert text and the full alert array both go to the dialog; the selected index
         * is sent back as a decimal string.
         */
        int singleChoice(final ManagementOperationForUserAlert userAlert) {
            final MmiObserverInterface observer = new AlertObserver();
                Thread dialogThread = new Thread() {
                    public void run() {
                        mmiFactory.createSingleChoiceDlg(observer).display(userAlert.getAlerts()[0], userAlert.getAlerts(),
                                userAlert.getDefaultResponse(), userAlert.getMaxDisplayTime());
                    }
                };
                dialogThread.start();
            ConditionLock.wait(alertLock);

            int status = observer.getStatus();
            addResponseItem(String.valueOf(observer.getSingleSelected()));
            processStatusCode(null, status, items);
            return status;
        }

        /**
         * Adds one response item for each selected entry, in the order the observer's list holds
         * them.
         */
        int multipleChoice(final ManagementOperationForUserAlert userAlert) {
            final MmiObserverInterface observer = new AlertObserver();
                Thread dialogThread = new Thread() {
                    public void run() {
                        mmiFactory.createMultipleChoiceDlg(observer).display(userAlert.getAlerts()[0],
                                userAlert.getAlerts(), userAlert.getDefaultResponse(), userAlert
                                        .getMaxDisplayTime());
                    }

                };
                dialogThread.start();
            ConditionLock.wait(alertLock);

            int status = observer.getStatus();
            List<String> resultList = new ArrayList<String>();
            for (String v : observer.getMultipleSelected()) {
            	addResponseItem(v);
			}
            processStatusCode(null, status, items);
            return status;
        }

        int progressNotification(final ManagementOperationForUserAlert userAlert) {
            traceInfo(userAlert);
            return 406;
        }

        /**
         * Wraps the string in ComplexData inside a new Item and appends it to this Messager's
         * items.
         */
        void addResponseItem ( String data) {
        	Item item = new Item();
        	item.setData(new ComplexData(data));
        	items.add(item);
        }
        void test() {
        }

        /**
         * Logs the alert code, every parsed option and each alert text with its index. A null
         * userAlert fails the assertion.
         */
        void traceInfo(ManagementOperationForUserAlert userAlert) {
            Assert.isNotNull(userAlert);

            StringBuffer alertOption = new StringBuffer();
            alertOption.append(" MINDT: ");
            alertOption.append(userAlert.getMinDisplayTime());
            alertOption.append(", MAXDT: ");
            alertOption.append(userAlert.getMaxDisplayTime());
            alertOption.append(", MAXLEN: ");
            alertOption.append(userAlert.getMaxLength());
            alertOption.append(", DR: ");
            alertOption.append(userAlert.getDefaultResponse());
            alertOption.append(", IT: ");
            alertOption.append(userAlert.getInputType());
            alertOption.append(", ET: ");
            alertOption.append(userAlert.getEchoType());
            Log.info("Alert Type   [ " + userAlert.getAlertCode() + " ]");
            Log.info("Alert Option [" + alertOption.toString() + "]");

            StringBuffer alertMessage = new StringBuffer();
            for (int i = 0; i < userAlert.getAlerts().length; i++) {
                alertMessage.append(" ");
                alertMessage.append(i);
                alertMessage.append(": ");
                alertMessage.append(userAlert.getAlerts()[i]);
                alertMessage.append(",");
            }
            Log.info("Alert Message[" + alertMessage.toString() + " ]");
        }

        public void setMmiFactory(MmiFactory mmiFactory) {
			this.mmiFactory = mmiFactory;
		}
    }

    /**
     * Needs at least two items: option parameters first, then at least one message. With fewer, it
     * returns false and adds no Status.
     */
    private boolean performActionOperation() {
        Assert.isNotNull(alert);
        
        List<Item> items = alert.getItems();
        Assert.isNotNull(items);
        Log.error("Items count = " + items.size());
        if (items.size() < 2) {
            Log.error("Items count (" + items.size() + "!= 2)");
            return false;
        }
        
        int alertCode = alert.getData();
        // Builds userAlert from items 1 onward; the option item is applied to it afterwards.
        setUserAlert();
        
        Item optionItem = items.get(0);
        if (optionItem.getData() != null) {
            parseOptionalParams(optionItem.getData().getData());
        }

        // Any alert code outside the five handled cases keeps 406, and no dialog or Status is
        // produced.
        statusCode = 406;
        switch (alertCode) {
            case AlertCode.DISPLAY:
                Log.debug("DISPLAY");
                statusCode = messager.display(userAlert);
                break;
            case AlertCode.CONFIRM_OR_REJECT:
                Log.debug("CONFIRM_OR_REJECT");
                statusCode = messager.confirmation(userAlert);
                break;
            case AlertCode.TEXT_INPUT:
                Log.debug("INPUT");
                statusCode=messager.userInput(userAlert);
                break;
            case AlertCode.SINGLE_CHOICE:
                Log.debug("SINGLE_CHOICE");
                statusCode=messager.singleChoice(userAlert);
                break;
            case AlertCode.MULTIPLE_CHOICE:
                Log.debug("MULTIPLE_CHOICE");
                statusCode=messager.multipleChoice(userAlert);
                break;
            default:
                Log.debug("Default_TYPE");
                break;
        }
        Log.debug("performActionOperation:" + " " + "alertcode: " + alertCode + " " + "status code: " + statusCode);
        return true;
    }

    /**
     * Asserts that the code is a user-alert code before building the operation from the message
     * texts.
     */
    protected ManagementOperationForUserAlert setUserAlert() {
        int alertCode = alert.getData();
        Assert.isTrue(AlertCode.isUserAlertCode(alertCode));

        userAlert = new ManagementOperationForUserAlert(alertCode, getAlertMessage());
        return userAlert;
    }

    private boolean performResponse() {
        Assert.isNotNull(alert);
        return true;
    }

    /**
     * Example: "mindt=5&dr=yes&xx" is uppercased to "MINDT=5&DR=YES&XX", which sets the minimum
     * display time to 5 and the default response to "YES". "XX" has no "=" and is skipped. Values
     * are uppercased too, and in "A=B=C" only "A" and "B" are used.
     */
    private void parseOptionalParams(final String itemData) {
        if (itemData == null) {
            return;
        }

        String optionItems[] = itemData.toUpperCase().split("&");
        for (String item : optionItems) {
            String[] pair = item.split("=");
            // "MAXDT=" also lands here, because split drops the trailing empty string.
            if (pair.length < 2) {
                Log.debug("ignoring option without value:\t" + item);
                continue;
            }
            String key = pair[0];
            String value = pair[1];
            Log.debug("key:\t" + key + "\tvalue:\t" + value);
            setProperty(key, value);
        }
    }

    /**
     * Unknown keys are ignored. The numeric options trim their value before parsing, while DR is
     * stored untrimmed.
     */
    private void setProperty(final String key, final String value) {
        if (key == null || value == null) {
            return;
        }

        try {
            if (key.equals(ALERT_OPTION_MINDT)) {
                userAlert.setMinDisplayTime(Integer.parseInt(value.trim()));
            } else if (key.equals(ALERT_OPTION_MAXDT)) {
                userAlert.setMaxDisplayTime(Integer.parseInt(value.trim()));
            } else if (key.equals(ALERT_OPTION_DR)) {
                userAlert.setDefaultResponse(value);
            } else if (key.equals(ALERT_OPTION_MAXLEN)) {
                userAlert.setMaxLength(Integer.parseInt(value.trim()));
            } else if (key.equals(ALERT_OPTION_IT)) {
                // Only the first character of the value is kept, so "IT=AB" sets the input type to
                // 'A'.
                if (value.length() > 0) {
                    userAlert.setInputType(value.toCharArray()[0]);
                }
            } else if (key.equals(ALERT_OPTION_ET)) {
                if (value.length() > 0) {
                    userAlert.setEchoType(value.toCharArray()[0]);
                }
            }
        } catch (NumberFormatException e) {
            Log.error("invalid value for option " + key + ": " + value);
        }
    }

    /**
     * Item 0 holds the options and is skipped. Each later item must carry data, whose string
     * becomes one message, so three items give two messages.
     */
    private String[] getAlertMessage() {
        List<String> alertMessages = new ArrayList<String>();
        List<Item> items = alert.getItems();
        for (int i = 1; i < items.size(); i++) {
            alertMessages.add(items.get(i).getData().getData());
        }
        return alertMessages.toArray(new String[0]);
    }

    /**
     * Builds a Status with CmdID "1" that refers to this message id and to the Alert's CmdID and
     * name. The items become its item array, and null items give a null array.
     */
    private void processStatusCode(final TargetRef targetRef, final int statusCode, final List<Item> items) {
        Status status = new Status(new CmdID("" + 1), msgId,
                alert.getCmdID().getCmdID(), alert.getName(), targetRef, null, null, null, new Data(statusCode), items == null ? null
                        : items.toArray(new Item[0]));
        result.add(status);
    }

    public void setMessager ( Messager messager) {
    	this.messager = messager;
    }
}
