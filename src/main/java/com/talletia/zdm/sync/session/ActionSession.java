/*
 * Answers an incoming management message by running its commands against the management tree and
 * building the reply. finish authenticates the server, then the client, and then calls
 * processActions, which dispatches each incoming command by type. Most handlers build a task over
 * the tree, execute it and append its result elements to the commands array through mergeCommands.
 * createMessage later puts a SyncHdr status first, then either one status per incoming command
 * when authentication failed or the gathered commands renumbered with fresh ids. Numbered flags
 * from the base class carry state between these calls: 3 marks a final package, 7 an abort alert
 * and 11 a message made only of statuses.
 */
package com.talletia.zdm.sync.session;

import com.talletia.zdm.log.Logger;
import com.talletia.zdm.command.AddItemsCommand;
import com.talletia.zdm.command.AtomicCommand;
import com.talletia.zdm.command.AbstractAlertTask;
import com.talletia.zdm.command.BatchCommand;
import com.talletia.zdm.command.CopyItemsCommand;
import com.talletia.zdm.command.DeleteItemsCommand;
import com.talletia.zdm.command.ExecItemsCommand;
import com.talletia.zdm.command.TextAlertTask;
import com.talletia.zdm.command.ReplaceItemsCommand;
import com.talletia.zdm.command.AlertSession;
import com.talletia.zdm.session.SessionContext;
import com.talletia.zdm.syncml.DmException;
import com.talletia.zdm.syncml.SyncmlUtil;
import com.talletia.zdm.sync.auth.AbstractSyncSession;
import com.talletia.zdm.sync.auth.AlertHandler;
import com.talletia.zdm.sync.auth.StateStore;
import com.talletia.zdm.util.idgen.ArrayUtils;
import com.talletia.zdm.syncml.model.AddElement;
import com.talletia.zdm.syncml.model.AlertCommand;
import com.talletia.zdm.syncml.model.AtomicElement;
import com.talletia.zdm.syncml.model.AuthCheckElement;
import com.talletia.zdm.syncml.model.AuthElement;
import com.talletia.zdm.syncml.model.CopyElement;
import com.talletia.zdm.syncml.model.Credential;
import com.talletia.zdm.syncml.model.DataElement;
import com.talletia.zdm.syncml.model.DeleteElement;
import com.talletia.zdm.syncml.model.DeviceInfo;
import com.talletia.zdm.syncml.model.ExecElement;
import com.talletia.zdm.syncml.model.GetElement;
import com.talletia.zdm.syncml.model.ItemElement;
import com.talletia.zdm.syncml.model.ItemMetaElement;
import com.talletia.zdm.syncml.model.MapElement;
import com.talletia.zdm.syncml.model.ParseException2;
import com.talletia.zdm.syncml.model.ReplaceCommand;
import com.talletia.zdm.syncml.model.ResponseElement;
import com.talletia.zdm.syncml.model.SendContext;
import com.talletia.zdm.syncml.model.SequenceElement;
import com.talletia.zdm.syncml.model.StatusCommand;
import com.talletia.zdm.syncml.model.SyncBody;
import com.talletia.zdm.syncml.model.SyncElement;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.syncml.model.SyncLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionSession extends AbstractSyncSession {

    /**
     * Response elements gathered during processing, in the order the handlers merged them. It
     * starts empty, so the first merge has an array to concatenate to, and createMessage sends no
     * commands if nothing ran.
     */
    private SyncElement[] commands = new SyncElement[0];

    public ActionSession(SessionContext securityContext, ResponseElement msg) throws DmException {
        super(securityContext, msg);
        runSession();
        if (securityContext == null) {
            throw new NullPointerException("sessionContext cannot be null");
        }
        // Kept in the inherited field that every handler below reads to get the management tree
        // and the sync state.
        this.sessionContext = securityContext;
    }

    /**
     * Returns null when flag 10 is set or when the server auth type matches none of the three
     * names, compared ignoring case. The md5 and HMAC variants also carry the current nonce.
     */
    private AuthElement createAuth() {
        AuthElement cred = null;
        if (!isFlag(10)) {
            if (serverAuthType.equalsIgnoreCase("syncml:auth-basic")) {

                cred = AuthElement.createBasic();
            } else if (serverAuthType.equalsIgnoreCase("syncml:auth-md5")) {
                cred = AuthElement.createMd5();
                cred.setNonce(nonce);
            } else if (serverAuthType.equalsIgnoreCase("syncml:auth-MAC")) {
                cred = AuthElement.createHmac();
                cred.setNonce(nonce);
            }
        }
        return cred;
    }

    /**
     * The final flag of the incoming header becomes flag 3, which createBody uses as the final
     * flag of the reply. When the header is not final, a 1222 alert is appended to ask for the
     * rest of the package.
     */
    private void addInitialStatus() {
        if (header.isFinal()) {
            enableFlag(3);
        } else {
            disableFlag(3);
            // The id drawn here is replaced when createMessage renumbers the commands of an
            // authenticated session.
            AlertCommand moreData = new AlertCommand(idGenerator.nextId(), false, null, 1222, null);

            mergeCommands(new SyncElement[] { moreData });
        }
    }

    /**
     * Wraps the list in a SyncBody whose final marker is flag 3, as set by addInitialStatus.
     */
    private SyncBody createBody(ArrayList<SyncElement> responseCommandList) {
        SyncBody body = new SyncBody(responseCommandList.toArray(new SyncElement[] {}),
                isFlag(3));

        if (!isFlag(7)) {
        }

        return body;
    }

    /**
     * Null elements and elements that fail their authentication check are dropped without a reply.
     * An element of a type not listed here also gets no response from this method.
     */
    private void dispatchCommand(SyncElement el) {

        if ((el != null)) {
            if (!needsAuthCheck(el)) {
                if (el instanceof StatusCommand) {
                    handleHeader((StatusCommand) el);
                } else if (el instanceof AlertCommand) {
                    processAlert((AlertCommand) el);
                } else if (el instanceof AddElement) {
                    processAdd((AddElement) el);
                } else if (el instanceof AtomicElement) {
                    processAtomic((AtomicElement) el);
                } else if (el instanceof CopyElement) {
                    processCopy((CopyElement) el);
                } else if (el instanceof DeleteElement) {
                    processDelete((DeleteElement) el);
                } else if (el instanceof ExecElement) {
                    processExec((ExecElement) el);
                } else if (el instanceof GetElement) {
                    processGet((GetElement) el);
                } else if (el instanceof ReplaceCommand) {
                    processReplace((ReplaceCommand) el);
                } else if (el instanceof MapElement) {
                    handleMap((MapElement) el);
                } else if (el instanceof SequenceElement) {
                    processSequence((SequenceElement) el);
                }
            }
        }

    }

    /**
     * Follows the same pattern as the other handlers: a task built from this message id, the
     * management tree and the element is executed, and its results are appended to commands. This
     * handler also sets flag 12 afterwards.
     */
    private void processExec(ExecElement el) {
        Logger.info(this, "processExec");
        AbstractAlertTask execItemsCommand = new DeleteItemsCommand(msgConfig.getMsgId(), sessionContext.getMgmtObjectA().getTree(), el);
        execItemsCommand.execute();
        // The output of takeResults is copied into a typed array so it can be passed to
        // mergeCommands.
        SyncElement[] array = (SyncElement[]) execItemsCommand.takeResults().toArray(new SyncElement[] {});
        mergeCommands(array);
        enableFlag(12);

    }

    private void processGet(GetElement el) {
        Logger.info(this, "processGet");
        AbstractAlertTask getItemsCommand = new ExecItemsCommand(msgConfig.getMsgId(), sessionContext.getMgmtObjectA().getTree(), el);
        getItemsCommand.execute();
        SyncElement[] array = (SyncElement[]) getItemsCommand.takeResults().toArray(new SyncElement[] {});
        mergeCommands(array);

    }

    private void processReplace(ReplaceCommand el) {
        Logger.info(this, "processReplace");
        AbstractAlertTask replaceItemsCommand = new ReplaceItemsCommand(msgConfig.getMsgId(), sessionContext
                .getMgmtObjectA().getTree(), el);
        replaceItemsCommand.execute();
        SyncElement[] array = (SyncElement[]) replaceItemsCommand.takeResults()
                .toArray(new SyncElement[] {});

        // Results land after anything merged earlier, so the reply keeps the order of the incoming
        // commands.
        mergeCommands(array);

    }

    private void handleMap(MapElement el) {

    }

    /**
     * The whole sequence element goes to a single task, and only that task's results are merged.
     */
    private void processSequence(SequenceElement el) {
        Logger.info(this, "processSequence");
        AbstractAlertTask batchCommand = new BatchCommand(msgConfig.getMsgId(), sessionContext.getMgmtObjectA().getTree(), el);
        batchCommand.execute();
        SyncElement[] array = (SyncElement[]) batchCommand.takeResults().toArray(new SyncElement[] {});

        mergeCommands(array);

    }

    private void processAdd(AddElement el) {
        Logger.info(this, "processAdd");
        AbstractAlertTask addItemsCommand = new TextAlertTask(msgConfig.getMsgId(), sessionContext.getMgmtObjectA().getTree(), el);
        addItemsCommand.execute();

        SyncElement[] array = (SyncElement[]) addItemsCommand.takeResults().toArray(new SyncElement[] {});

        mergeCommands(array);
    }

    private void handleHeader(StatusCommand el) {

    }

    /**
     * Alert code 1222 asks for more data and 1223 aborts the session. Every other code, including
     * unknown ones, goes to the UI alert task.
     */
    private void processAlert(AlertCommand al) {
        Logger.info(this, "processAlert");
        switch (al.getAlertCode()) {
            case 1222:
                processMoreDataAlert(al);
                break;
            case 1223:
                processSessionAbort(al);
                break;
            default:
                processUiAlert(al);
                break;
        }
    }

    /**
     * The atomic element is passed to its task as one unit, and the task's results are merged like
     * the others.
     */
    private void processAtomic(AtomicElement el) {
        Logger.info(this, "processAtomic");
        AbstractAlertTask atomicCommand = new AtomicCommand(msgConfig.getMsgId(), sessionContext.getMgmtObjectA()
                .getTree(), el);
        atomicCommand.execute();
        SyncElement[] array = (SyncElement[]) atomicCommand.takeResults().toArray(new SyncElement[] {});

        mergeCommands(array);
    }

    private void processCopy(CopyElement el) {
        Logger.info(this, "processCopy");
        AbstractAlertTask copyItemsCommand = new CopyItemsCommand(msgConfig.getMsgId(), sessionContext.getMgmtObjectA().getTree(), el);
        copyItemsCommand.execute();
        SyncElement[] array = (SyncElement[]) copyItemsCommand.takeResults().toArray(new SyncElement[] {});

        mergeCommands(array);
    }

    private void processDelete(DeleteElement el) {
        Logger.info(this, "processDelete");
        AbstractAlertTask deleteCommand = new AddItemsCommand(msgConfig.getMsgId(), sessionContext.getMgmtObjectA().getTree(), el);
        deleteCommand.execute();
        SyncElement[] array = (SyncElement[]) deleteCommand.takeResults().toArray(new SyncElement[] {});

        mergeCommands(array);
    }

    /**
     * Asks the sync state to check the element and maps the returned code: 0 passes at once with
     * no alert, 213 passes only if the store reports acceptance, and any other code fails. On
     * failure an alert carrying that same code is merged into the reply. For example, a check code
     * of 215 fails and adds an alert with code 215, and 213 with acceptance false adds an alert
     * with code 213.
     */
    private boolean checkAuth(AuthCheckElement el) {
        boolean result = true;

        AlertHandler store = sessionContext.getSyncState();

        int code = store.check(el);
        switch (code) {
            case 0:
                return result;
            case 213:
                result = store.isAccepted();
                break;
            default:
                result = false;
        }
        if (!result) {
            SyncElement[] checkFailure = new AlertCommand[] { new AlertCommand(
                    idGenerator.nextId(), false, null, code, null) };
            mergeCommands(checkFailure);
        }

        return result;
    }

    /**
     * The device side uses the response URI when the message config has one, otherwise the source
     * URI; the name always comes from the source. The target is copied from the message config and
     * the credential comes from getClientCredential.
     */
    private SendContext createSendContext(String msgId) {
        DeviceInfo deviceInfo;
        if (msgConfig.getRespUri() == null) {
            deviceInfo = new DeviceInfo(msgConfig.getSource().getUri(), msgConfig.getSource().getName());
        } else {
            deviceInfo = new DeviceInfo(msgConfig.getRespUri(), msgConfig
                    .getSource().getName());
        }
        SyncLocation target = new SyncLocation(msgConfig.getTarget().getUri(), msgConfig.getTarget().getName());
        return new SendContext(getDataStore(), getStoreInfo(), msgConfig.getSessionId(),
                msgId, deviceInfo, target, null, false,
                getClientCredential(), msgConfig.getMeta());
    }

    /**
     * Only sets flag 7, the same flag execute sets when it finds a 1223 alert; nothing is merged.
     */
    private void processSessionAbort(AlertCommand alert) {
        Logger.info(this, "processSessionAbortAlert");
        enableFlag(7);
    }

    // True when the element has to be checked and the check fails, so it is skipped.
    private boolean needsAuthCheck(SyncElement el) {
        if (!(el instanceof AuthCheckElement)) {
            return false;
        }
        // Without a sync state nothing can be checked, so the element is processed as if it had
        // passed.
        if (sessionContext.getSyncState() == null) {
            return false;
        }
        return !checkAuth((AuthCheckElement) el);
    }

    private void processMoreDataAlert(AlertCommand alert) {
        Logger.info(this, "processMoreDataAlert");
        // Acknowledges the alert with status 200, referencing the alert's command id and name
        // under this message id.
        SyncElement[] moreData = new StatusCommand[] { SyncmlUtil.createStatus(null,
                msgConfig.getMsgId(), alert.getCmdId().getValue(), alert.getName(), null, 200) };
        mergeCommands(moreData);
    }

    private void processUiAlert(AlertCommand el) {

        Logger.info(this, "processUiAlert");
        AbstractAlertTask uiAlert = new AlertSession(msgConfig.getMsgId(), sessionContext.getMgmtObjectA().getTree(), el);
        uiAlert.execute();
        SyncElement[] resultArray = (SyncElement[]) uiAlert.takeResults().toArray(new SyncElement[] {});

        mergeCommands(resultArray);
    }

    /**
     * Builds the status that answers the incoming header. It refers to command "0" named
     * "SyncHdr", targets the message target URI with the source URI as meta, and may carry a
     * challenge from createAuth.
     */
    private StatusCommand createSyncHeader() {
        ItemElement[] item = new ItemElement[] { new ItemElement(msgConfig.getTarget().getUri()) };
        ItemMetaElement[] meta = new ItemMetaElement[] { new ItemMetaElement(
                msgConfig.getSource().getUri()) };
        AuthElement auth = createAuth();

        // The code is 212 whenever the session context reports that it is initialized; otherwise
        // it is the inherited statusCode.
        int code = sessionContext.isInitialized() ? 212
                : statusCode;
        StatusCommand cmd = new StatusCommand(idGenerator.nextId(),
                msgConfig.getMsgId(), "0", "SyncHdr", item, meta, null,
                auth, new DataElement(String.valueOf(code)),
                new SyncItem[] {});

        return cmd;
    }

    /**
     * Builds one status for each incoming command that is not itself a status, so incoming
     * statuses are never answered. Each status refers to that command's id and name and carries
     * the inherited statusCode. In this class it is called only for unauthenticated replies.
     */
    private List buildStatusList() {
        List list = new ArrayList();
        for (SyncElement el : (ArrayList<SyncElement>) header.getCommands()) {
            if (!(el instanceof StatusCommand)) {
                list.add(new StatusCommand(idGenerator.nextId(),
                        msgConfig.getMsgId(), el.getCmdId().getValue(), el.getName(),
                        (ItemElement) null, (ItemMetaElement) null,
                        (Credential) null, (AuthElement) null,
                        new DataElement(String.valueOf(statusCode)),
                        new SyncItem[] {}));
            }
        }
        return list;
    }

    @Override
    public ResponseElement createMessage(String msgId) throws DmException {
        ArrayList<SyncElement> responseCommandList = new ArrayList<SyncElement>();
        SyncElement sh = createSyncHeader();
        responseCommandList.add(sh);

        // When unauthenticated, the reply holds statuses only, and whatever processActions merged
        // is left out.
        if (!isAuthenticated()) {
            responseCommandList.addAll(buildStatusList());
        } else {

            // Each gathered command gets a fresh id drawn after the header's, which overwrites the
            // ids set during processing. Because this changes the stored elements, a second call
            // renumbers them again.
            for (int i = 0; i < commands.length; i++) {
                commands[i].setCmdId(idGenerator.nextId());
            }
            responseCommandList.addAll(Arrays.asList(commands));
        }

        Logger.info(this, "responseCommandList size:" + responseCommandList.size());

        SyncBody body = createBody(responseCommandList);

        SendContext responseContext = createSendContext(msgId);

        try {
            return new ResponseElement(responseContext, body);
        } catch (ParseException2 e) {
            throw new DmException("Unexpected error", e);
        }
    }

    @Override
    public void prepare() throws DmException {
        // Checks six header fields through StateStore.validate, in this fixed order.
        StateStore.validate(msgConfig.getVerDtd());
        StateStore.validate(msgConfig.getVerProto());
        StateStore.validate(msgConfig.getSessionId());
        StateStore.validate(msgConfig.getMsgId());
        StateStore.validate(msgConfig.getTarget());
        StateStore.validate(msgConfig.getSource());
    }

    /**
     * Replaces the whole array, and later merges append to the array given here.
     */
    public void setCommands(SyncElement[] commands) {
        this.commands = commands;
    }

    @Override
    public void execute() {

        // Collects only the alerts among the incoming commands.
        ArrayList<SyncElement> alerts = SyncmlUtil.filterByClass(
                (SyncElement[]) header.getCommands().
                        toArray(new SyncElement[] {}),
                AlertCommand.class);

        int size = alerts.size();
        for (int i = 0; i < size; ++i) {
            // Stops at the first 1223 alert, so later alerts are not examined.
            if (((AlertCommand) alerts.get(i)).getAlertCode() == 1223) { // session abort

                enableFlag(7);
                break;
            }
        }

        // Sets flag 11, logged as a required session end, when SyncmlUtil.isAllStatus holds for
        // the incoming commands.
        if (SyncmlUtil.isAllStatus(header.getCommands())) {
            Logger.info(this, "Session end required");
            enableFlag(11);
        }
    }

    public void mergeCommands(SyncElement[] newCommands) {

        // Reassigns commands to what ArrayUtils.concat returns for the existing and new elements,
        // typed as SyncElement.
        commands = (SyncElement[]) ArrayUtils.concat(commands, newCommands,
                SyncElement.class);

    }

    /**
     * Returns the field itself, not a copy.
     */
    public SyncElement[] getCommands() {
        return commands;
    }

    public void processServerAuth() throws DmException {
        handleServerAuth();
    }

    @Override
    public void finish() throws DmException {
        // Both authentication steps run before processActions, which then checks isAuthenticated
        // to decide whether any command is dispatched.
        authenticateServer();
        authenticateClient();
        processActions();
    }

    public void processActions() {
        // The credential comes from the sync store first. addInitialStatus runs next, so the final
        // flag and any 1222 alert are set even when authentication failed.
        setCredential(sessionContext.getSyncStore());
        addInitialStatus();
        if (!isAuthenticated()) {
            Logger.error(this, "processActions: authenticate failed");
        } else {
            Logger.info(this, "===============processActions start===============");
            // Commands are dispatched in the order the incoming message lists them, which is also
            // the order in which their results are merged.
            SyncElement[] cmds = (SyncElement[]) header.getCommands().toArray(new SyncElement[] {});

            Logger.debug(this, "Server response contains " + cmds.length + " commands");
            for (int i = 0; i < cmds.length; ++i) {
                dispatchCommand(cmds[i]);
            }

            Logger.info(this, "===============processActions end  ===============");
        }
    }

}
