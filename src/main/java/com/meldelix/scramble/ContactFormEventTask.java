package com.meldelix.scramble;

import com.helpshift.widget.HapticEvent;

/**
 * Routes a contact form widget event to that widget's update. Widgets are matched by identity, so
 * an event from an unregistered widget does nothing.
 */
class ContactFormEventTask extends DomainTask {

    final ContactFormPresenter owner;
    final HapticEvent event;

    ContactFormEventTask(ContactFormPresenter owner, HapticEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        if (this.event == owner.emailWidget) {
            owner.updateEmailText();
        } else if (this.event == owner.messageWidget) {
            owner.updateMessageText();
        } else if (this.event == owner.emailError) {
            owner.updateEmailError();
        } else if (this.event == owner.nameField) {
            // An attached image also hides the attach button.
            owner.updateNameField();
            owner.updateMessageVisibility();
        } else if (this.event == owner.messageState) {
            owner.updateEmailErrorVisibility();
        } else if (this.event == owner.requiredState) {
            // Progress drives the attach button, the start button and attachment clicks.
            owner.updateRequiredState();
            owner.updateMessageVisibility();
            owner.showMessageHidden();
            owner.toggleRequired();
        } else if (this.event == owner.emailState) {
            owner.updateEmailState();
        }
    }
}
