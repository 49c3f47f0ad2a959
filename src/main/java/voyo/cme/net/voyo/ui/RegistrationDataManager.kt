package voyo.cme.net.voyo.ui

import java.util.Date

/**
 * Collects what the registration steps ask for; the last step calls register.
 */
interface RegistrationDataManager {
    fun saveUsername(username: String)
    fun savePassword(password: String)
    fun saveEmailAndLocation(email: String, location: String?)
    fun saveSexAndBirthDate(sex: String, birthDate: Date)
    fun register(dic: String?)
}
