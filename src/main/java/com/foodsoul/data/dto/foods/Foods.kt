package com.foodsoul.data.dto.foods

class BranchData(
    val items: List<Food>? = null,
    val categoryFoods: List<CategoryFood>? = null
)

class Food(
    val id: Int = 0,
    val name: String? = null,
    val price: Double = 0.0,
    val categoryId: Int = 0,
    val labelsId: List<Long>? = null,
    var index: Int = 0
) {
    /** Linked from labelsId after each load, so it is not part of the JSON. */
    @Transient
    val labels: MutableList<Label> = mutableListOf()
}

class CategoryFood(val id: Int = 0, val name: String? = null, var index: Int = 0)

class Label(val id: Int = 0, val name: String? = null, val color: String? = null)
