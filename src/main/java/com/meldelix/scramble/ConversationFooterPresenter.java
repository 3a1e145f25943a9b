/*
 * Drives the conversation footer: close, resolve, reject and start-new buttons, the CSAT prompt
 * and the footer text. Each widget setter registers this presenter as listener, and onEvent hands
 * each event to a FooterEventTask on the UI thread, which picks the matching update method. The
 * update methods read widget state and call the view, and skip it while no view is set.
 * showDefaultFooter, showEndedFooter and showFooter only change widget state, and
 * setResolvePending stores a flag and schedules a redraw of the close button.
 */
package com.meldelix.scramble;

import com.helpshift.widget.ButtonWidget;
import com.helpshift.conversation.ConversationRenderer;
import com.helpshift.common.domain.Domain;
import com.helpshift.widget.FooterWidget;
import com.helpshift.widget.HapticEvent;
import com.helpshift.widget.ReplyFieldWidget;
import com.helpshift.util.TextUtil;

import com.helpshift.conversation.activeconversation.message.ConversationFooterState;

class ConversationFooterPresenter implements HapticEventListener {
    private ConversationRenderer view;
    private Domain executor;
    ButtonWidget closeState;
    ButtonWidget csatState;
    ReplyFieldWidget networkState;
    ButtonWidget resolvedState;
    ButtonWidget conversationState;
    /**
     * Read only by updateCloseButton; when true it hides the close button whatever the widgets
     * say.
     */
    private boolean resolvePending;
    ButtonWidget rejectState;
    FooterWidget footerStateHolder;

    ConversationFooterPresenter(Domain executor) {
        this.executor = executor;
    }

    void setView(ConversationRenderer view) {
        this.view = view;
    }

    @Override
    public void onEvent(HapticEvent event) {
        this.executor.runOnUi(new FooterEventTask(this, event));
    }

    /**
     * All seven widgets must be set first. With no view, only the CSAT enabled state changes.
     */
    void refreshAll() {
        this.updateCloseButton();
        this.updateResolveButton();
        this.updateCsatPrompt();
        this.updateRejectButton();
        this.updateStartNewButton();
        this.updateFooterText();
    }

    void setConversationState(ButtonWidget state) {
        state.setListener(this);
        this.conversationState = state;
    }

    void setResolvedState(ButtonWidget state) {
        state.setListener(this);
        this.resolvedState = state;
    }

    void setCsatState(ButtonWidget state) {
        state.setListener(this);
        this.csatState = state;
    }

    void setNetworkState(ReplyFieldWidget state) {
        state.setListener(this);
        this.networkState = state;
    }

    void setCloseState(ButtonWidget state) {
        state.setListener(this);
        this.closeState = state;
    }

    void setRejectState(ButtonWidget state) {
        state.setListener(this);
        this.rejectState = state;
    }

    void setFooterStateHolder(FooterWidget state) {
        state.setListener(this);
        this.footerStateHolder = state;
    }

    /**
     * All three conditions must hold. For example, with the conversation and close widgets visible
     * but a resolve pending, the button is hidden.
     */
    final void updateCloseButton() {
        if(this.view != null) {
            if(this.conversationState.isVisible() && this.closeState.isVisible() && !this.resolvePending) {
                this.view.showCloseButton();
            } else {
                this.view.hideCloseButton();
            }
        }

    }

    final void updateResolveButton() {
        if(this.view != null) {
            if(this.resolvedState.isVisible()) {
                this.view.showResolveButton();
            } else {
                this.view.hideResolveButton();
            }
        }
    }

    final void updateCsatPrompt() {
        // The prompt is only enabled while the reply field holds text
        if(TextUtil.isEmpty(this.networkState.getText())) {
            if(this.csatState.isEnabled()) {
                this.csatState.setEnabled(false);
            }
        } else if(!this.csatState.isEnabled()) {
            this.csatState.setEnabled(true);
        }

        // The enabled state above is kept up to date even with no view, so a later refresh shows
        // the right prompt.
        if(this.view != null) {
            if(this.csatState.isEnabled()) {
                this.view.showCsatPrompt();
            } else {
                this.view.hideCsatPrompt();
            }
        }
    }

    final void updateRejectButton() {
        if(this.view != null) {
            // The reject button follows the closeState widget, so the close and reject buttons
            // share one widget's visibility.
            if(this.closeState.isVisible()) {
                this.view.showRejectButton();
            } else {
                this.view.hideRejectButton();
            }
        }
    }

    final void updateStartNewButton() {
        if(this.view != null) {
            // The start-new button follows the rejectState widget.
            if(this.rejectState.isVisible()) {
                this.view.showStartNewButton();
            } else {
                this.view.hideStartNewButton();
            }
        }
    }

    final void updateFooterText() {
        if(this.view != null) {
            this.view.updateFooter(this.footerStateHolder.getState());
        }
    }

    /**
     * These setters change widgets only. The view catches up when each button's update method or
     * refreshAll runs.
     */
    void showDefaultFooter() {
        this.closeState.setVisible(true);
        this.rejectState.setVisible(false);
        this.footerStateHolder.setState(ConversationFooterState.NONE);
    }

    void showEndedFooter() {
        this.closeState.setVisible(false);
        this.rejectState.setVisible(true);
        this.footerStateHolder.setState(ConversationFooterState.CONVERSATION_ENDED_MESSAGE);
    }

    void showFooter(ConversationFooterState state) {
        this.closeState.setVisible(false);
        this.rejectState.setVisible(false);
        this.footerStateHolder.setState(state);
    }

    /**
     * The redraw is posted to the UI path and redraws only the close button, the sole reader of
     * this flag.
     */
    void setResolvePending(boolean pending) {
        this.resolvePending = pending;
        this.executor.runOnUi(new FooterRefreshTask(this));
    }
}
