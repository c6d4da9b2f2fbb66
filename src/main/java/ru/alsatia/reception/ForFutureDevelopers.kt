/*
 * Declares an empty class with no members, constructors or behavior.
 */
package ru.alsatia.reception

class ForFutureDevelopers
