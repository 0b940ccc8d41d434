/*
 * A page is a plain ArrayList of Module with no added members.
 */
package ag.obraria.ott.core.api.model

class ModulesPage : ArrayList<Module>()
