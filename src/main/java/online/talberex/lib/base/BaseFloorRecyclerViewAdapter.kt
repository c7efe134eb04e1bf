package online.talberex.lib.base

import com.chad.library.adapter.base.BaseProviderMultiAdapter

/**
 * 楼层列表适配器, 每种楼层类型由一个 BaseItemProvider 绘制, 子类给出 getItemType
 */
abstract class BaseFloorRecyclerViewAdapter(data: MutableList<BaseItemDataBean>) :
    BaseProviderMultiAdapter<BaseItemDataBean>(data)
