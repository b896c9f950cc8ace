package mc;

/** View ids of the sign-in screens. */
public final class ViewIds {
    public static final int appBar = ru.telvolin.R.id.app_bar;
    public static final int avatarImage = ru.telvolin.R.id.avatar_image;
    public static final int codeView = ru.telvolin.R.id.code_view;
    public static final int divider = ru.telvolin.R.id.divider;
    public static final int errorText = ru.telvolin.R.id.error_text;
    public static final int firstInput = ru.telvolin.R.id.first_input;
    public static final int firstInputLayout = ru.telvolin.R.id.first_input_layout;
    public static final int firstNameEdit = ru.telvolin.R.id.first_name_edit;
    public static final int firstNameLayout = ru.telvolin.R.id.first_name_layout;
    public static final int firstText = ru.telvolin.R.id.first_text;
    public static final int fragmentContainer = ru.telvolin.R.id.fragment_container;
    public static final int hintText = ru.telvolin.R.id.hint_text;
    public static final int infoText = ru.telvolin.R.id.info_text;
    public static final int languageList = ru.telvolin.R.id.language_list;
    public static final int lastNameEdit = ru.telvolin.R.id.last_name_edit;
    public static final int lastNameLayout = ru.telvolin.R.id.last_name_layout;
    public static final int logo = ru.telvolin.R.id.logo;
    public static final int nameText = ru.telvolin.R.id.name_text;
    public static final int phoneEdit = ru.telvolin.R.id.phone_edit;
    public static final int phoneInput = ru.telvolin.R.id.phone_input;
    public static final int phoneLayout = ru.telvolin.R.id.phone_layout;
    public static final int secondInput = ru.telvolin.R.id.second_input;
    public static final int secondInputLayout = ru.telvolin.R.id.second_input_layout;
    public static final int secondText = ru.telvolin.R.id.second_text;
    public static final int timerText = ru.telvolin.R.id.timer_text;
    public static final int title = ru.telvolin.R.id.title;
    public static final int toolbar = ru.telvolin.R.id.toolbar;
    public static final int loadingIndicator = ru.telvolin.R.id.loading_indicator;
}
