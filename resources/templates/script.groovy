/*
 * Script step of an integration flow: the function receives the message being processed and
 * returns it, changed or not.
 */
def processMessage(message) {
	// Read or change the body, headers and properties of the message here.
	return message
}
