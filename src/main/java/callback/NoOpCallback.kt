/*
 * Implements Event without adding any members or behaviour of its own.
 */
package callback

import db.Event

class NoOpCallback : Event
