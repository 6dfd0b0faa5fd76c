/*
 * Base adapter for session events: almost every hook is an empty method, and every query returns
 * false or null, so subclasses override only what they need. Payload, progress and retry count are
 * the only values with both a getter and a setter that store them. AbstractDmSession keeps one
 * adapter as its state and calls onJoin on it when a user request starts.
 */
package com.talletia.zdm.dmcore;

public class DmSessionAdapter {
    /**
     * Retry count and progress are stored as given, with no range checks.
     */
    private int retryCount;
    private int progress;
    private boolean finished;
    private DmPayload payload;


    public DmPayload getPayload() {
        return payload;
    }

    public boolean isRunning() {
        return false;
    }

    public void onLoad() {

    }

    public void onNotify() {

    }

    public void onPause() {

    }

    public int getProgress() {
        return progress;
    }

    public void onTextGet(final String s, final String s2) {
    }

    public void onBegin() {
    }

    public String getErrorMessage() {
        return null;
    }

    public void onQuit() {
    }

    public void onTextPush(final String s, final String s2) {
    }

    public boolean isEnabled() {
        return false;
    }

    public void setPayload(final DmPayload payload) {
        this.payload = payload;
    }

    public void onTextError(final String s, final String s2) {
    }

    public void onFlagChange(final boolean b) {
    }

    public void onFlagDone(final boolean b) {
    }

    public void onIntEvent(final int n) {
    }

    public void onVerify() {
    }

    /**
     * Returns null unless a subclass supplies a callback.
     */
    public DmSessionCallback getCallback() {
        return null;
    }

    public void onAbort() {
    }

    public void onWakeUp() {
    }

    public Object getResult() {
        return null;
    }

    public void onFlagUpdate(final boolean b) {
    }

    public void onKeepAlive() {
    }

    public void onEnd() {
    }

    public void onStart() {
    }

    public void onClose() {
    }

    public void onLoad(final DmPayload dmPayload) {
    }

    public DmMarker getMarker() {
        return null;
    }

    public void onFlagEvent(final boolean b) {
    }

    public void onKill() {
    }

    public void onRetry() {
    }

    public void onTextUpdate(final String s, final String s2) {
    }

    public void onRangeEvent(final int n, final int n2) {
    }

    public void onTextJoin(final String s, final String s2) {
    }

    public boolean isActive() {
        return false;
    }

    public void onTextLoad(final String s, final String s2) {
    }

    public void onStatusChanged(final int n, final int n2) {
    }

    public void onTextMerge(final String s, final String s2) {
    }

    public void onMessage() {
    }

    public void onTextNext(final String s, final String s2) {
    }

    public void setRetryCount(final int retryCount) {
        this.retryCount = retryCount;
    }

    public void onTextOpen(final String s, final String s2) {
    }

    public void onTextFail(final String s, final String s2) {
    }

    /**
     * The default returns null, and setOperations below stores nothing, so a subclass that needs
     * the operations overrides both.
     */
    public DmOperations getOperations() {
        return null;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
    }

    public void onPrepare() {
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void onHandshake() {
    }

    public void onTextChange(final String s, final String s2) {
    }

    public boolean isPending() {
        return false;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void onTextQueue(final String s, final String s2) {
    }

    public void onTick() {
    }

    public void onRangeChange(final int n, final int n2) {
    }

    public void onTextEvent(final String s, final String s2) {
    }

    public void onFailure() {
    }

    public void onUpdate() {
    }

    public void onExit() {
    }

    public void setOperations(final DmOperations dmOperations) {
    }

    public void onTextKill(final String s, final String s2) {
    }

    public void onTextDone(final String s, final String s2) {
    }

    public void onNext() {
    }

    public void onTaskEvent(final String s, final String s2, final String[] array, final Runnable[] array2) {
    }

    public void onGather() {
    }

    public String getDescription() {
        return null;
    }

    public void onTextHold(final String s, final String s2) {
    }

    public void onWait() {
    }

    public void onFlagReset(final boolean b) {
    }

    public void onReset() {
    }

    public void onFlagSet(final boolean b) {
    }

    public boolean isCancelled() {
        return false;
    }

    public void onFlagToggle(final boolean b) {
    }

    public void onTextQueue() {
    }

    /**
     * AbstractDmSession.startUserRequest calls this before it starts the user update.
     */
    public void onJoin() {
    }



    // Hooks the UI controller (DownloadUiController) implements and the engine side calls.

    public void onCancel() {
    }

    public void onLoadEvent() {
    }

    public void onFlagError(final boolean b) {
    }

    public void onFlagFail(final boolean b) {
    }

    public void onFlagGet(final boolean b) {
    }

    /**
     * Defaults to false, like every other flag query here, until a subclass overrides it.
     */
    public boolean isDownloadCompleted() {
        return false;
    }

    public boolean isPendingInstall() {
        return false;
    }

    public Object getDialogObject() {
        return null;
    }

    public void onPayloadEvent(final DmPayload dmPayload) {
    }
}
