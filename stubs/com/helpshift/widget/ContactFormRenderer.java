// Stand-in for the Helpshift support SDK contact form renderer (what the new-conversation form shows).
package com.helpshift.widget;

public interface ContactFormRenderer {
    void showProgressBar();
    void hideProgressBar();
    void showStartConversationButton();
    void hideStartConversationButton();
    void setEmail(String email);
    void showEmailInvalidError();
    void showEmailEmptyError();
    void clearEmailError();
    void setEmailRequired();
    void setDescription(String description);
    void showDescriptionEmptyError();
    void showDescriptionOnlySpecialCharactersError();
    void showDescriptionLessThanMinimumLengthError();
    void clearDescriptionError();
    void setName(String name);
    void showNameEmptyError();
    void showNameOnlySpecialCharactersError();
    void clearNameError();
    void showImageAttachment(String path);
    void hideImageAttachment();
    void enableImageAttachmentClick();
    void disableImageAttachmentClick();
    void showAttachImageButton();
    void hideAttachImageButton();
    void selectOption();
    void deselectOption();
}
