<html><body>
<h1>Offers</h1>
<p><a href="#" onclick="Android.adComplete(10)">Offer 1: 10 credits</a></p>
<script>
Android.showWebControls("top", "null", "close", "Close", "More", "{server}/delivery/mobilePanel.php");
Android.shouldConfirmClose(true, "Leave", "Leave the offers%3F", "Yes");
</script>
</body></html>
