// Stand-in for the Helpshift support SDK FAQ flow controller (what the FAQ screens ask to open next).
package com.helpshift.support.controllers;

import java.util.List;

public interface FaqFlowController {
    void onQuestionClicked(String publishId, List<String> searchTerms);

    void onContactUsClicked(String searchQuery);

    void onSearchCleared();
}
