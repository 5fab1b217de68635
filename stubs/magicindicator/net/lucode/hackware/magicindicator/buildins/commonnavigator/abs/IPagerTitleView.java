// Stand-in for MagicIndicator's ...commonnavigator.abs.IPagerTitleView (served by no registry): a title that
// CommonNavigator tells when it is selected or not.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
