// Stand-in for Cafe Bazaar Poolakey's SkuDetails: a product's store details, made only by
// PoolakeyStandIn for a test.
package ir.cafebazaar.poolakey.entity

data class SkuDetails(
    val sku: String,
    val title: String,
    val price: String,
    val description: String
)
