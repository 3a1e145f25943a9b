/*
 * Presenter for one conversation screen, wiring a conversation, an inbox and configuration to a
 * renderer. The constructor builds the reply field and footer widgets from a WidgetFactory, hands
 * them to a ConversationFooterPresenter and registers as a configuration observer. setView
 * attaches or detaches the renderer and becomes the conversation's listener. Most public actions
 * wrap their work in a small task handed to the executor's parallel, serial or UI path, and the
 * tasks read back this presenter's package fields. onStatusChanged maps each conversation status
 * to a footer layout, the input state, a badge update and the resolve-pending flag.
 */
package com.meldelix.scramble;

import com.helpshift.widget.ButtonWidget;
import com.helpshift.conversation.ConversationInbox;
import com.helpshift.conversation.ConversationRenderer;
import com.helpshift.common.domain.Domain;
import com.helpshift.conversation.MessageListCallback;
import com.helpshift.common.platform.Platform;
import com.helpshift.widget.ReplyFieldWidget;
import com.helpshift.conversation.ReplyMessage;
import com.helpshift.conversation.ReviewRequest;
import com.helpshift.configuration.SdkConfig;
import com.helpshift.util.TextUtil;
import com.helpshift.conversation.UserProfile;
import com.helpshift.widget.WidgetFactory;

import com.helpshift.analytics.AnalyticsEventType;
import com.helpshift.conversation.activeconversation.message.ConversationFooterState;
import com.helpshift.conversation.dto.ConversationStatus;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ConversationPresenter implements ConversationListener, Observer {

    final UserProfile conversation;
    final ConversationInbox badgeCounter;
    /**
     * Written by SetDraftTask on the parallel path and read by getDraftMessage and
     * PublishDraftTask, so it may lag behind the latest setDraft call.
     */
    String draftMessage;
    /**
     * Null while detached; each UI task checks it before drawing.
     */
    ConversationRenderer view;
    Domain executor;
    final SdkConfig configStore;
    private ButtonWidget startState;
    private ConversationFooterPresenter footerPresenter;
    WidgetFactory componentFactory;
    /**
     * The reply field widget, shared with the footer as networkState so the CSAT prompt tracks its
     * text. LoadDraftTask reads it and SendDraftTask writes it.
     */
    ReplyFieldWidget draftSource;

    public ConversationPresenter(Platform appContext, Domain context, ConversationInbox badger, UserProfile conversation) {
        this.executor = context;
        this.badgeCounter = badger;
        this.conversation = conversation;
        this.configStore = context.getSdkConfig();
        this.configStore.addObserver(this);
        this.componentFactory = new WidgetFactory(appContext.getStorage(), this.configStore, this.badgeCounter);
        this.footerPresenter = new ConversationFooterPresenter(context);
        this.footerPresenter.setResolvedState(this.componentFactory.createResolvedWidget());
        this.footerPresenter.setConversationState(this.componentFactory.createConversationWidget());
        // Unlike the other footer widgets, the CSAT widget is a plain ButtonWidget not built by
        // the factory.
        ButtonWidget csatState = new ButtonWidget();
        this.draftSource = this.componentFactory.createReplyField();
        this.footerPresenter.setCsatState(csatState);
        this.footerPresenter.setNetworkState(this.draftSource);
        // True when stored draft text is non-empty or a draft attachment exists. For example,
        // empty text with an attachment still gives true. The same value feeds the close widget,
        // the footer widget and setKeepInputOpen.
        boolean hasOptionToReview = this.hasPendingDraft(badger);
        this.conversation.setKeepInputOpen(hasOptionToReview);
        this.startState = this.componentFactory.createCloseWidget(conversation, hasOptionToReview);
        this.footerPresenter.setCloseState(this.startState);
        this.footerPresenter.setRejectState(this.componentFactory.createRejectWidget(conversation));
        this.footerPresenter.setFooterStateHolder(this.componentFactory.createFooterWidget(conversation, hasOptionToReview));
        // Uses the same 2 or -1 pair that onStatusChanged passes to updateBadge.
        if(this.startState.isVisible()) {
            this.badgeCounter.updateBadge(2);
        } else {
            this.badgeCounter.updateBadge(-1);
        }

        // A RESOLUTION_REJECTED status is acknowledged at once only when no draft is pending.
        if(!hasOptionToReview && conversation.status == ConversationStatus.RESOLUTION_REJECTED) {
            conversation.acknowledgeStatus();
        }

    }

    /**
     * On attach, the listener is set first so status callbacks reach this presenter, and the
     * footer gets the view before refreshAll because its update methods skip a null view. A
     * REJECTED status marks resolve pending, hiding the close button. On detach, a REJECTED status
     * is acknowledged and the configuration observer is removed. The observer is added only in the
     * constructor, so a presenter that is detached and attached again receives no further
     * configuration updates.
     */
    public void setView(ConversationRenderer callback) {
        if(callback != null) {
            this.conversation.listener = this;
            this.view = callback;
            this.footerPresenter.setView(this.view);
            this.footerPresenter.refreshAll();
            this.view.setReplyText(this.draftSource.getText());
            this.conversation.initialize();
            this.conversation.markMessagesSeen();
            this.conversation.setMessageListCallback(this.createCallback(callback));
            this.footerPresenter.setResolvePending(this.conversation.status == ConversationStatus.REJECTED);
            callback.initializeMessages(this.conversation.messages);
        } else {
            if(this.conversation.status == ConversationStatus.REJECTED) {
                this.conversation.acknowledgeStatus();
            }

            this.view = callback;
            this.configStore.deleteObserver(this);
            this.conversation.listener = null;
        }

    }

    public void updateResolved(boolean hasOptionToReview) {
        this.badgeCounter.setResolved(hasOptionToReview);
        this.setInputEnabled(this.conversation.canReply());
    }

    public void setDraft(String inputText) {
        this.executor.runParallel(new SetDraftTask(this, inputText));
    }

    private MessageListCallback createCallback(final ConversationRenderer sink) {
        return new ViewCallbackAdapter(this, sink);
    }

    public void sendMessage(String message) {
        this.executor.runParallel(new SendDraftTask(this, message));
    }

    /**
     * LoadDraftTask sends the reply field text only when it is non-empty, clearing the view's
     * reply text first.
     */
    public void submitDraft() {
        this.executor.runParallel(new LoadDraftTask(this));
    }

    public void sendReply(ReplyMessage reply) {
        this.executor.runParallel(new SendReplyTask(this, reply));
    }

    public void reviewConversation(ReviewRequest review) {
        this.executor.runParallel(new ReviewTask(this, review));
    }

    @Override
    public String getDraftMessage() {
        return this.draftMessage;
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        this.executor.runOnUi(new InputEnabledTask(this, enabled));
    }

    /**
     * Feedback goes through the serial path, while most other actions use the parallel one.
     */
    public void submitFeedback(String message, String category) {
        this.executor.runSerial(new SubmitFeedbackTask(this, message, category));
    }

    public void sendAttachment(FileAttachmentMessage message) {
        this.executor.runParallel(new SendAttachmentTask(this, message));
    }

    @Override
    public void updateTextAndTitle(String text, String title) {
        this.executor.runOnUi(new ShowTextTask(this, text, title));
    }

    public void sendResolution(boolean accepted) {
        this.executor.runParallel(new ResolutionTask(this, accepted));
    }

    public void publishDraft() {
        this.executor.runSerial(new PublishDraftTask(this));
    }

    public void refreshFooter() {
        this.footerPresenter.refreshAll();
    }

    public void showHeader() {
        if(this.view != null) {
            this.view.updateHeader(this.conversation.id, this.conversation.displayId);
        }

    }

    /**
     * Every status except NEW and IN_PROGRESS disables input. RESOLUTION_REQUESTED,
     * RESOLUTION_ACCEPTED, ARCHIVED and unlisted statuses pass -1 to updateBadge, and the rest
     * pass 2. Only REJECTED sets resolve pending. For example, REJECTED leaves the footer alone,
     * disables input, passes 2 and hides the close button.
     */
    @Override
    public void onStatusChanged(ConversationStatus status) {
        boolean refreshRequired = true;
        boolean resolvePending;
        int badgeUpdate = 2;
        Logger.debug("Helpshift_ConvVM", new StringBuilder().append("Changing conversation status to: ").append(status).toString());
        switch(status) {
            case NEW:
            case IN_PROGRESS:
                this.footerPresenter.showDefaultFooter();
                refreshRequired = false;
                resolvePending = false;
                break;
            case RESOLUTION_REQUESTED:
                this.badgeCounter.setReplyPending(false);
                if(this.configStore.getBoolean("showConversationResolutionQuestion")) {
                    this.footerPresenter.showEndedFooter();
                } else {
                    // With the question turned off the resolution is accepted automatically.
                    // ResolutionTask sends it only if the status is still RESOLUTION_REQUESTED
                    // when the task runs.
                    this.sendResolution(true);
                }
                resolvePending = false;
                badgeUpdate = -1;
                break;
            case REJECTED:
                resolvePending = true;
                break;
            case RESOLUTION_ACCEPTED:
                this.componentFactory.saveReplyText("");
                this.badgeCounter.setReplyPending(false);
                if(this.conversation.shouldShowCsat()) {
                    this.footerPresenter.showFooter(ConversationFooterState.CSAT_RATING);
                } else {
                    this.footerPresenter.showFooter(ConversationFooterState.START_NEW_CONVERSATION);
                }
                resolvePending = false;
                badgeUpdate = -1;
                break;
            case RESOLUTION_REJECTED:
                this.footerPresenter.showDefaultFooter();
                this.conversation.setKeepInputOpen(true);
                resolvePending = false;
                break;
            // ARCHIVED falls through into default for its flag and badge values.
            case ARCHIVED:
                this.footerPresenter.showFooter(ConversationFooterState.ARCHIVAL_MESSAGE);
            default:
                resolvePending = false;
                badgeUpdate = -1;
                break;
        }

        if(refreshRequired) {
            this.setInputEnabled(false);
        }

        this.badgeCounter.updateBadge(badgeUpdate);
        this.footerPresenter.setResolvePending(resolvePending);
    }

    public void showRating() {
        this.executor.runParallel(new ShowRatingTask(this));
    }

    private boolean hasPendingDraft(ConversationInbox badgeCounter) {
        return !TextUtil.isEmpty(badgeCounter.getDraftText()) || badgeCounter.hasDraftAttachment();
    }

    /**
     * The view and footer change right away, while the rating itself is sent later on the parallel
     * path.
     */
    public void submitRating(int stars, String feedback) {
        if(this.view != null) {
            this.view.onCsatSubmitted();
        }

        if(this.conversation.status != ConversationStatus.NEW && this.conversation.status != ConversationStatus.IN_PROGRESS) {
            this.footerPresenter.showFooter(ConversationFooterState.START_NEW_CONVERSATION);
        }

        this.executor.runParallel(new SubmitRatingTask(this, stars, feedback));
    }

    public void setUnreadCount(int unreadCount) {
        this.badgeCounter.updateBadge(unreadCount);
    }

    /**
     * Polling is stopped and not restarted here; onResume starts it again.
     */
    public void reopen() {
        this.onPause();
        this.conversation.refresh(true, true);
    }

    public void markRead() {
        this.executor.runParallel(new MarkReadTask(this));
    }

    public void reloadMessages() {
        this.executor.runParallel(new ReloadTask(this));
    }

    /**
     * For OPEN_ISSUE the caller's map is discarded and replaced by one holding only the
     * conversation id.
     */
    public void trackEvent(AnalyticsEventType eventType, Map<String, Object> eventValue) {
        switch(eventType) {
            case OPEN_ISSUE:
                eventValue = new HashMap<String, Object>();
                eventValue.put("id", this.conversation.id);
                break;
            default:
                break;
        }
        this.executor.getAnalytics().pushEvent(eventType, eventValue);
    }

    /**
     * Any parse failure, including a null url, is swallowed and leaves the scheme null. A relative
     * value such as docs/page has no scheme, so no event is sent.
     */
    public void handleDeepLink(String url) {
        String scheme = null;

        try {
            URI uri = URI.create(url);
            if(uri != null) {
                scheme = uri.getScheme();
            }
        } catch (Exception ex) {
            // ignore
        }

        if(!TextUtil.isEmpty(scheme)) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("id", this.conversation.id);
            eventValue.put("p", scheme);
            eventValue.put("u", url);
            this.trackEvent(AnalyticsEventType.ADMIN_MESSAGE_DEEPLINK_CLICKED, eventValue);
        }
    }

    @Override
    public void onAttachmentDownloaded(String filePath, String contentType) {
        if(this.view != null) {
            this.view.openAttachment(filePath, contentType);
        }
    }

    public void onResume() {
        this.conversation.startPolling();
    }

    public void onPause() {
        this.conversation.stopPolling();
    }

    /**
     * Posts for any Observable; ObservableUpdateTask then acts only on the configuration object.
     */
    @Override
    public void update(Observable observable, Object data) {
        this.executor.runOnUi(new ObservableUpdateTask(this, observable));
    }

}
