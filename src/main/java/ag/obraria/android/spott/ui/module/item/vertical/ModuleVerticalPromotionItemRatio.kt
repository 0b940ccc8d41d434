/*
 * Lists the aspect ratios a promotion image can take, each stored as a width:height string for
 * ConstraintLayout.
 */
package ag.obraria.android.spott.ui.module.item.vertical

enum class ModuleVerticalPromotionItemRatio(val ratio: String) {
    _1x1("1:1"),
    _1x2("1:2"),
    _3x4("3:4"),
    _16x9("16:9")
}
