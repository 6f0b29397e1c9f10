// Stand-in for Cafe Bazaar Poolakey's PaymentConfiguration: holds the security check.
package ir.cafebazaar.poolakey.config

class PaymentConfiguration(val localSecurityCheck: SecurityCheck)
