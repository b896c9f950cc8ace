package app.contacts.model

/**
 * One contact person of the partner: shown under its company type's title, with its position;
 * tapping it offers the phone and the e-mail.
 */
data class Contact(
    val userName: String,
    val position: String,
    val phone: String,
    val email: String,
    val companyTypeId: Int,
)
