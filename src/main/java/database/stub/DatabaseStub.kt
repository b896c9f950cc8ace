/*
 * Declares DatabaseStub as a class with no body that implements Event.
 */
package database.stub

import db.Event

class DatabaseStub : Event
