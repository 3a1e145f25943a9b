/*
 * Runs one RemoteServiceCommand as a BackgroundTask. The background step waits out the command's
 * delay, executes it and runs its current-thread hook. onPostExecute then passes the same command
 * to its callback-thread hook.
 */
package com.meldelix.scramble;

import com.meldelix.toybox.utils.RemoteServiceCommand;

class RemoteCommandTask extends BackgroundTask<RemoteServiceCommand<?>, RemoteServiceCommand<?>> {
   final RemoteServiceManager owner;

   RemoteCommandTask(RemoteServiceManager manager) {
      this.owner = manager;
   }

   protected RemoteServiceCommand<?> doInBackground(RemoteServiceCommand... commands) {
      return this.executeCommands(commands);
   }

   protected void onPostExecute(RemoteServiceCommand command) {
      this.postExecuteResult(command);
   }

   /**
    * Only commands[0] runs, and any further elements are ignored. A null or empty array, or a null
    * first element, returns null, which postExecuteResult skips. A delay of 0 or less means no
    * sleep.
    */
   protected RemoteServiceCommand<?> executeCommands(RemoteServiceCommand... commands) {
      RemoteServiceCommand command = null;
      if(commands != null && commands.length > 0 && commands[0] != null) {
         long executionDelay = commands[0].getExecutionDelay();
         if(executionDelay > 0L) {
            try {
               Thread.sleep(executionDelay);
            } catch (InterruptedException e) {
               // an interrupted delay still runs the command
               ;
            }
         }

         commands[0].execute();
         commands[0].postExecuteOnCurrentThread();
         command = commands[0];
      }

      return command;
   }

   protected void postExecuteResult(RemoteServiceCommand<?> command) {
      if(command != null) {
         command.postExecuteOnCallbackThread();
      }

   }
}
