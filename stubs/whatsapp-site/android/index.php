<!-- Stand-in for WhatsApp's Android download page, served on loopback: MainActivity reads the
     9 characters from 22 past the version hint's class name as the latest version. -->
<html>
<body>
<p class="version--hint">Latest 2.21.22.6</p>
</body>
</html>
