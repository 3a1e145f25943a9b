package com.meldelix.scramble;

import com.helpshift.conversation.ReplyMessage;

/**
 * Started on the parallel path, this task only queues a SendReplyInnerTask on the serial path,
 * where the reply is handled.
 */
class SendReplyTask extends DomainTask {

    final ConversationPresenter owner;
    final ReplyMessage reply;

    SendReplyTask(ConversationPresenter owner, ReplyMessage reply) {
        this.owner = owner;
        this.reply = reply;
    }

    @Override
    public void run() {
        this.owner.executor.runSerial(new SendReplyInnerTask(this));
    }
}
