/*
 * Declares a public entry-point class whose whole behavior comes from EntryPointDelegate.
 */
package ag.obraria.ott.core.ui.activity

class OTTEntryPoint : EntryPointDelegate()
