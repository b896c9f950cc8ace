/*
 * Empty class that implements Event and adds no members.
 */
package misc

import db.Event

class PlaceholderImpl : Event
