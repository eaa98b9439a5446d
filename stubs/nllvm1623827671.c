/* Stand-in for the game's native library nllvm1623827671, which can't be had here: it holds
 * nothing, so that MainActivity's System.loadLibrary finds a library to load. */
void nllvm1623827671_stand_in(void) {
}
