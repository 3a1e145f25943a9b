/*
 * Keeps a contact form view in step with a set of widgets. Each setter stores a widget and, except
 * for setNameValidity, registers this presenter as its listener, so widget events arrive at
 * onEvent and are handed to a ContactFormEventTask on the UI thread. The update methods read one
 * or two widgets and push their text, error, visibility or selection into the view, and refreshAll
 * runs all of them. updateMessageVisibility, showMessageHidden and toggleRequired instead derive
 * widget state from the requiredState and nameField widgets, leaving the view to change on a later
 * update.
 */
package com.meldelix.scramble;

import com.helpshift.widget.ButtonWidget;
import com.helpshift.widget.ContactFormRenderer;
import com.helpshift.common.domain.Domain;
import com.helpshift.widget.EmailWidget;
import com.helpshift.widget.HapticEvent;
import com.helpshift.widget.ImageAttachmentWidget;
import com.helpshift.widget.OptionWidget;
import com.helpshift.widget.ProgressBarWidget;
import com.helpshift.util.TextUtil;

import com.helpshift.widget.TextWidget;

/**
 * Handles contact form view interaction logic.
 */
class ContactFormPresenter implements HapticEventListener {
    /**
     * Feeds setDescription and the description errors in updateEmailText, not the email field.
     */
    TextWidget emailWidget;
    ButtonWidget emailState;
    /**
     * Feeds the email text, the invalid and empty email errors and the required flag in
     * updateEmailError.
     */
    EmailWidget emailError;
    /**
     * Its image path and clickable flag drive the image attachment preview and its click handling.
     */
    ImageAttachmentWidget nameField;
    private OptionWidget nameValidity;
    ProgressBarWidget requiredState;
    /**
     * Feeds setName and the name errors in updateMessageText.
     */
    TextWidget messageWidget;
    ButtonWidget messageState;
    private ContactFormRenderer view;
    private final Domain executor;

    ContactFormPresenter(ContactFormRenderer formView, Domain executor) {
        this.view = formView;
        this.executor = executor;
    }

    void setView(ContactFormRenderer formView) {
        this.view = formView;
    }

    void setEmailWidget(TextWidget emailWidget) {
        emailWidget.setListener(this);
        this.emailWidget = emailWidget;
    }

    void setMessageWidget(TextWidget messageWidget) {
        messageWidget.setListener(this);
        this.messageWidget = messageWidget;
    }

    void setEmailError(EmailWidget emailError) {
        emailError.setListener(this);
        this.emailError = emailError;
    }

    void setEmailState(ButtonWidget emailState) {
        emailState.setListener(this);
        this.emailState = emailState;
    }

    void setNameField(ImageAttachmentWidget nameField) {
        nameField.setListener(this);
        this.nameField = nameField;
    }

    void setMessageState(ButtonWidget messageState) {
        messageState.setListener(this);
        this.messageState = messageState;
    }

    void setRequiredState(ProgressBarWidget requiredState) {
        requiredState.setListener(this);
        this.requiredState = requiredState;
    }

    void setNameValidity(OptionWidget nameValidity) {
        this.nameValidity = nameValidity;
    }

    /**
     * Does no view work on the calling thread and defers the reaction to a ContactFormEventTask
     * run through the executor's UI path.
     */
    @Override
    public void onEvent(HapticEvent event) {
        executor.runOnUi(new ContactFormEventTask(this, event));
    }

    /**
     * Every widget field and the view must be set first, because none of the update methods checks
     * for null. This is the only caller of the private updateNameValidity, so option selection
     * reaches the view only here.
     */
    void refreshAll() {
        updateEmailText();
        updateMessageText();
        updateEmailError();
        updateNameField();
        updateEmailErrorVisibility();
        updateNameValidity();
        updateRequiredState();
        updateEmailState();
    }

    final void updateRequiredState() {
        if(this.requiredState.isVisible()) {
            this.view.showProgressBar();
        } else {
            this.view.hideProgressBar();
        }
    }

    final void updateEmailState() {
        if(this.emailState.isVisible()) {
            this.view.showStartConversationButton();
        } else {
            this.view.hideStartConversationButton();
        }
    }

    final void updateEmailError() {
        this.view.setEmail(this.emailError.getText());
        // Calling equals on the constant lets a null error fall through to clearEmailError. Only
        // one error is shown, with the invalid email error checked first.
        if(TextWidget.TextWidgetError.INVALID_EMAIL.equals(this.emailError.getError())) {
            this.view.showEmailInvalidError();
        } else if(TextWidget.TextWidgetError.EMPTY.equals(this.emailError.getError())) {
            this.view.showEmailEmptyError();
        } else {
            this.view.clearEmailError();
        }

        // The required mark is only ever set here and never cleared when the flag goes false.
        if(this.emailError.isRequired()) {
            this.view.setEmailRequired();
        }

    }

    final void updateEmailText() {
        this.view.setDescription(this.emailWidget.getText());
        // EMPTY wins over the other two errors; a null or unknown error clears the description
        // error.
        if(TextWidget.TextWidgetError.EMPTY.equals(this.emailWidget.getError())) {
            this.view.showDescriptionEmptyError();
        } else if(TextWidget.TextWidgetError.ONLY_SPECIAL_CHARACTERS.equals(this.emailWidget.getError())) {
            this.view.showDescriptionOnlySpecialCharactersError();
        } else if(TextWidget.TextWidgetError.LESS_THAN_MINIMUM_LENGTH.equals(this.emailWidget.getError())) {
            this.view.showDescriptionLessThanMinimumLengthError();
        } else {
            this.view.clearDescriptionError();
        }

    }

    final void updateMessageText() {
        this.view.setName(this.messageWidget.getText());
        if(TextWidget.TextWidgetError.EMPTY.equals(this.messageWidget.getError())) {
            this.view.showNameEmptyError();
        } else if(TextWidget.TextWidgetError.ONLY_SPECIAL_CHARACTERS.equals(this.messageWidget.getError())) {
            this.view.showNameOnlySpecialCharactersError();
        } else {
            this.view.clearNameError();
        }
    }

    final void updateNameField() {
        String name = this.nameField.getImagePath();
        // A null or empty path hides the preview.
        if(TextUtil.isEmpty(name)) {
            this.view.hideImageAttachment();
        } else {
            this.view.showImageAttachment(name);
        }

        if(this.nameField.isClickable()) {
            this.view.enableImageAttachmentClick();
        } else {
            this.view.disableImageAttachmentClick();
        }

    }

    final void updateEmailErrorVisibility() {
        if(this.messageState.isVisible()) {
            this.view.showAttachImageButton();
        } else {
            this.view.hideAttachImageButton();
        }
    }

    private void updateNameValidity() {
        if(this.nameValidity.isSelected()) {
            this.view.selectOption();
        } else {
            this.view.deselectOption();
        }
    }

    /**
     * The attach button is hidden while the progress bar widget is visible, otherwise shown only
     * when no image is attached. For example, with the progress hidden and the image path "", the
     * button becomes visible.
     */
    final void updateMessageVisibility() {
        if(this.requiredState.isVisible()) {
            this.messageState.setVisible(false);
        } else {
            this.messageState.setVisible(TextUtil.isEmpty(this.nameField.getImagePath()));
        }
    }

    /**
     * Sets the start-conversation widget visible exactly when the progress widget is hidden.
     */
    final void showMessageHidden() {
        if(this.requiredState.isVisible()) {
            this.emailState.setVisible(false);
        } else {
            this.emailState.setVisible(true);
        }
    }

    /**
     * The attachment becomes unclickable while progress is showing and clickable again once it
     * hides.
     */
    final void toggleRequired() {
        this.nameField.setClickable(!this.requiredState.isVisible());
    }
}
