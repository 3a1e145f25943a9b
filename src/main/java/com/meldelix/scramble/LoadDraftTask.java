/*
 * Reads the reply field text and, if it is non-empty, clears the view's reply text on the UI path
 * and sends the text on the serial path.
 */
package com.meldelix.scramble;

import com.helpshift.util.TextUtil;

class LoadDraftTask extends DomainTask {

    final ConversationPresenter owner;

    LoadDraftTask(ConversationPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String draftMessage = this.owner.draftSource.getText();
        // A null or empty draft sends nothing; the reply field widget itself is not cleared here.
        if(!TextUtil.isEmpty(draftMessage)) {
            this.owner.executor.runOnUi(new ClearDraftTask(this));
            this.owner.executor.runSerial(new SubmitLoadedDraftTask(this, draftMessage));
        }
    }
}
