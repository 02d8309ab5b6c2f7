package com.hihonor.hoswrapper.bean

/** 弹窗 */
data class SpecInfo(
    val showMaxCount: Int,// 最多展示次数
    val specType: String?,// 资源类型
)
