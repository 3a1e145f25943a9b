/*
 * Gives each listed string resource name its int ID as a public field, with no methods or logic.
 * The values form several separate consecutive runs, and no two constants here share a value.
 */
package com.meldelix.scramble;

/**
 * Compile-time constants: callers inline these values, so changing one here means recompiling
 * every class that reads it.
 */
public final class StringResourceIds {
    /**
     * The values must match the compiled resource table entry by entry. They are not in name
     * order, so never compute one ID from a neighbour.
     */
    public static final int abc_action_bar_home_description = 2131296256;
    /**
     * From abc_action_bar_home_description (2131296256, the lowest value in the class) through
     * abc_activitychooserview_choose_application (2131296263), each line is one above the last, so
     * this block has no gaps.
     */
    public static final int abc_action_bar_home_description_format = 2131296257;
    /**
     * Each constant carries its own literal, so reordering or inserting lines changes no value
     * here; only editing a literal does.
     */
    public static final int abc_action_bar_home_subtitle_description_format = 2131296258;
    public static final int abc_action_bar_up_description = 2131296259;
    public static final int abc_action_menu_overflow_description = 2131296260;
    public static final int abc_action_mode_done = 2131296261;
    public static final int abc_activity_chooser_view_see_all = 2131296262;
    public static final int abc_activitychooserview_choose_application = 2131296263;
    /**
     * The abc_capital_* run stays contiguous: off is 2131296264 and on is 2131296265.
     */
    public static final int abc_capital_off = 2131296264;
    /**
     * Because both are literals, abc_capital_on stays 2131296265 even if abc_capital_off is
     * edited; neither is computed from the other.
     */
    public static final int abc_capital_on = 2131296265;
    /**
     * The abc_font_family_* entries jump to 2131296463–2131296474 between names whose values sit
     * near 2131296264. Name order says nothing about value order.
     */
    public static final int abc_font_family_body_1_material = 2131296463;
    /**
     * The font-family block itself has no gaps: twelve names take the twelve values 2131296463 to
     * 2131296474 in the order written, body_1 lowest and title highest.
     */
    public static final int abc_font_family_body_2_material = 2131296464;
    public static final int abc_font_family_button_material = 2131296465;
    public static final int abc_font_family_caption_material = 2131296466;
    public static final int abc_font_family_display_1_material = 2131296467;
    public static final int abc_font_family_display_2_material = 2131296468;
    public static final int abc_font_family_display_3_material = 2131296469;
    public static final int abc_font_family_display_4_material = 2131296470;
    public static final int abc_font_family_headline_material = 2131296471;
    public static final int abc_font_family_menu_material = 2131296472;
    public static final int abc_font_family_subhead_material = 2131296473;
    /**
     * 2131296475, just past this value, belongs to no constant here;
     * appbar_scrolling_view_behavior further down takes 2131296476.
     */
    public static final int abc_font_family_title_material = 2131296474;
    /**
     * Here the sequence picks up again at 2131296266, right after abc_capital_on (2131296265). The
     * font-family block above does not take part in this run.
     */
    public static final int abc_search_hint = 2131296266;
    /**
     * The nine entries from abc_search_hint (2131296266) to abc_toolbar_collapse_description
     * (2131296274) take nine consecutive values, so with the first block and abc_capital_* they
     * cover 2131296256 to 2131296274 without a hole.
     */
    public static final int abc_searchview_description_clear = 2131296267;
    public static final int abc_searchview_description_query = 2131296268;
    public static final int abc_searchview_description_search = 2131296269;
    public static final int abc_searchview_description_submit = 2131296270;
    public static final int abc_searchview_description_voice = 2131296271;
    public static final int abc_shareactionprovider_share_with = 2131296272;
    public static final int abc_shareactionprovider_share_with_application = 2131296273;
    /**
     * The next value above 2131296274 anywhere in this class is search_menu_title at 2131296310;
     * 2131296275 through 2131296309 belong to no constant here.
     */
    public static final int abc_toolbar_collapse_description = 2131296274;
    /**
     * These three values are far apart (2131296476, 2131296489, 2131296509), with gaps filled by
     * IDs not listed in this class.
     */
    public static final int appbar_scrolling_view_behavior = 2131296476;
    /**
     * bottom_sheet_behavior sits 13 above appbar_scrolling_view_behavior (2131296489 minus
     * 2131296476), and character_counter_pattern sits 20 above bottom_sheet_behavior, so none of
     * the three can be derived from another.
     */
    public static final int bottom_sheet_behavior = 2131296489;
    /**
     * Above 2131296509 the only values in the class are hs__conversation_info_id_format
     * (2131296838) and the password block (2131296926 to 2131296930).
     */
    public static final int character_counter_pattern = 2131296509;
    /**
     * The hs__* entries mostly run one apart from 2131296317 to 2131296436. Copy new values from
     * the resource table rather than extending the run.
     */
    public static final int hs__app_review_button = 2131296317;
    /**
     * From hs__attach_screenshot_btn (2131296318) to hs__conversation_info_header (2131296357)
     * each line is one above the last, continuing from hs__app_review_button at 2131296317.
     */
    public static final int hs__attach_screenshot_btn = 2131296318;
    public static final int hs__ca_msg = 2131296319;
    /**
     * The hs__cam_* names, hs__cam_action_accept (2131296320) through hs__cam_undo (2131296348),
     * form one consecutive stretch inside the hs__ run, between hs__ca_msg (2131296319) and
     * hs__change_btn (2131296349).
     */
    public static final int hs__cam_action_accept = 2131296320;
    public static final int hs__cam_action_book_now = 2131296321;
    public static final int hs__cam_action_buy_now = 2131296322;
    public static final int hs__cam_action_chat_now = 2131296323;
    public static final int hs__cam_action_decline = 2131296324;
    public static final int hs__cam_action_dislike = 2131296325;
    public static final int hs__cam_action_download = 2131296326;
    public static final int hs__cam_action_later = 2131296327;
    public static final int hs__cam_action_launch = 2131296328;
    public static final int hs__cam_action_like = 2131296329;
    public static final int hs__cam_action_no = 2131296330;
    public static final int hs__cam_action_open_help = 2131296331;
    public static final int hs__cam_action_rate = 2131296332;
    public static final int hs__cam_action_read_faq = 2131296333;
    public static final int hs__cam_action_read_faqs = 2131296334;
    public static final int hs__cam_action_reply = 2131296335;
    public static final int hs__cam_action_send_feedback = 2131296336;
    public static final int hs__cam_action_share = 2131296337;
    public static final int hs__cam_action_shop_now = 2131296338;
    public static final int hs__cam_action_yes = 2131296339;
    public static final int hs__cam_delete = 2131296340;
    public static final int hs__cam_expired_campaign_message = 2131296341;
    public static final int hs__cam_inbox = 2131296342;
    public static final int hs__cam_mark_as_read = 2131296343;
    public static final int hs__cam_message = 2131296344;
    public static final int hs__cam_message_deleted = 2131296345;
    public static final int hs__cam_no_campaigns_found = 2131296346;
    public static final int hs__cam_select_a_message_message = 2131296347;
    public static final int hs__cam_undo = 2131296348;
    public static final int hs__change_btn = 2131296349;
    public static final int hs__chat_hint = 2131296350;
    public static final int hs__confirmation_footer_msg = 2131296351;
    public static final int hs__confirmation_msg = 2131296352;
    public static final int hs__contact_us_btn = 2131296353;
    public static final int hs__conversation_detail_error = 2131296354;
    public static final int hs__conversation_end_msg = 2131296355;
    public static final int hs__conversation_header = 2131296356;
    public static final int hs__conversation_info_header = 2131296357;
    /**
     * This breaks the hs__ run. It is 2131296838, while its neighbours are 2131296357 and
     * 2131296358.
     */
    public static final int hs__conversation_info_id_format = 2131296838;
    /**
     * hs__conversation_info_issue_id resumes exactly where hs__conversation_info_header stopped,
     * 2131296357 plus one, so apart from hs__conversation_info_id_format the hs__ values from
     * 2131296317 to 2131296436 have no gaps.
     */
    public static final int hs__conversation_info_issue_id = 2131296358;
    public static final int hs__conversation_info_menu_item_title = 2131296359;
    public static final int hs__conversation_started_message = 2131296360;
    public static final int hs__copied_to_clipboard = 2131296361;
    public static final int hs__copy = 2131296362;
    public static final int hs__copy_to_clipboard_tooltip = 2131296363;
    public static final int hs__could_not_open_attachment_msg = 2131296364;
    public static final int hs__could_not_reach_support_msg = 2131296365;
    public static final int hs__cr_msg = 2131296366;
    /**
     * The hs__csat_* names take 2131296367 through 2131296373, one per line in the order written.
     */
    public static final int hs__csat_additonal_feedback_message = 2131296367;
    public static final int hs__csat_dislike_message = 2131296368;
    public static final int hs__csat_like_message = 2131296369;
    public static final int hs__csat_message = 2131296370;
    public static final int hs__csat_option_message = 2131296371;
    public static final int hs__csat_ratingbar = 2131296372;
    public static final int hs__csat_submit_toast = 2131296373;
    public static final int hs__data_not_found_msg = 2131296374;
    public static final int hs__default_notification_content_title = 2131296375;
    public static final int hs__description_invalid_length_error = 2131296376;
    public static final int hs__done_btn = 2131296377;
    public static final int hs__email_hint = 2131296378;
    public static final int hs__email_required_hint = 2131296379;
    public static final int hs__faq_fetching_fail_message = 2131296380;
    public static final int hs__faqs_search_footer = 2131296381;
    public static final int hs__feedback_button = 2131296382;
    public static final int hs__fetching_faqs_message = 2131296383;
    public static final int hs__file_not_found_msg = 2131296384;
    public static final int hs__help_header = 2131296385;
    public static final int hs__invalid_description_error = 2131296386;
    public static final int hs__invalid_email_error = 2131296387;
    public static final int hs__invalid_faq_publish_id_error = 2131296388;
    public static final int hs__invalid_section_publish_id_error = 2131296389;
    public static final int hs__issue_archival_message = 2131296390;
    public static final int hs__mark_no = 2131296391;
    public static final int hs__mark_yes = 2131296392;
    public static final int hs__mark_yes_no_question = 2131296393;
    public static final int hs__message_not_sent = 2131296394;
    public static final int hs__network_error_msg = 2131296395;
    public static final int hs__network_unavailable_msg = 2131296396;
    public static final int hs__new_conversation_btn = 2131296397;
    public static final int hs__new_conversation_header = 2131296398;
    public static final int hs__new_conversation_hint = 2131296399;
    public static final int hs__no_search_results_message = 2131296400;
    public static final int hs__permission_denied_message = 2131296401;
    public static final int hs__permission_denied_snackbar_action = 2131296402;
    public static final int hs__permission_not_granted = 2131296403;
    public static final int hs__permission_rationale_snackbar_action_label = 2131296404;
    /**
     * The hs__question_* names take 2131296405 through 2131296407, one apart.
     */
    public static final int hs__question_header = 2131296405;
    public static final int hs__question_helpful_message = 2131296406;
    public static final int hs__question_unhelpful_message = 2131296407;
    public static final int hs__rate_button = 2131296408;
    public static final int hs__remove_screenshot_btn = 2131296409;
    public static final int hs__retry_faq_fetching_button = 2131296410;
    public static final int hs__review_accepted_message = 2131296411;
    public static final int hs__review_close_button = 2131296412;
    public static final int hs__review_message = 2131296413;
    public static final int hs__review_request_message = 2131296414;
    public static final int hs__review_title = 2131296415;
    /**
     * The hs__screenshot_* names take 2131296416 through 2131296420, one per line, from
     * hs__screenshot_add to hs__screenshot_upload_error_msg.
     */
    public static final int hs__screenshot_add = 2131296416;
    public static final int hs__screenshot_cloud_attach_error = 2131296417;
    public static final int hs__screenshot_limit_error = 2131296418;
    public static final int hs__screenshot_remove = 2131296419;
    public static final int hs__screenshot_upload_error_msg = 2131296420;
    /**
     * The hs__search_* names take 2131296421 through 2131296425, from hs__search_footer to
     * hs__search_title.
     */
    public static final int hs__search_footer = 2131296421;
    public static final int hs__search_hint = 2131296422;
    public static final int hs__search_result_message = 2131296423;
    public static final int hs__search_result_title = 2131296424;
    public static final int hs__search_title = 2131296425;
    public static final int hs__select_a_question_message = 2131296426;
    public static final int hs__send_anyway = 2131296427;
    public static final int hs__send_msg_btn = 2131296428;
    public static final int hs__sending_fail_msg = 2131296429;
    public static final int hs__sending_msg = 2131296430;
    /**
     * The two hs__ssl_* entries are 2131296431 and 2131296432, each a separate resource.
     */
    public static final int hs__ssl_handshake_error = 2131296431;
    public static final int hs__ssl_peer_unverified_error = 2131296432;
    public static final int hs__starting_download = 2131296433;
    public static final int hs__submit_conversation_btn = 2131296434;
    public static final int hs__username_blank_error = 2131296435;
    /**
     * hs__username_hint at 2131296436 tops the hs__ run; the next value upward in the class is
     * abc_font_family_body_1_material at 2131296463.
     */
    public static final int hs__username_hint = 2131296436;
    /**
     * A separate block from 2131296926 to 2131296930, each one apart.
     */
    public static final int password_toggle_content_description = 2131296926;
    /**
     * password_toggle_content_description begins this block at 2131296926, and
     * path_password_strike_through ends it at 2131296930, the highest value in the class.
     */
    public static final int path_password_eye = 2131296927;
    public static final int path_password_eye_mask_strike_through = 2131296928;
    public static final int path_password_eye_mask_visible = 2131296929;
    public static final int path_password_strike_through = 2131296930;
    /**
     * These two sit below the hs__ block (2131296310 and 2131296311), although their names sort
     * last.
     */
    public static final int search_menu_title = 2131296310;
    /**
     * status_bar_notification_info_overflow is one above search_menu_title, and the five values
     * 2131296312 to 2131296316, below hs__app_review_button (2131296317), belong to no constant
     * here.
     */
    public static final int status_bar_notification_info_overflow = 2131296311;
}
